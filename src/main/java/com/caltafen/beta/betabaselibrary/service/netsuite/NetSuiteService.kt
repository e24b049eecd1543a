package com.caltafen.beta.betabaselibrary.service.netsuite

import android.os.Handler
import android.os.Looper
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.model.netsuite.Campaign
import com.caltafen.beta.betabaselibrary.model.netsuite.Location
import com.caltafen.beta.betabaselibrary.model.netsuite.Product
import com.caltafen.beta.betabaselibrary.model.netsuite.ProductCollection
import com.caltafen.beta.betabaselibrary.model.netsuite.Vendor
import com.caltafen.beta.betabaselibrary.model.shopify.ProductVariant
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import java.io.IOException
import java.lang.reflect.Type
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import com.caltafen.beta.betabaselibrary.model.shopify.Product as ShopifyProduct

/**
 * The marketplace catalogue, read from NetSuite's record service (R.string.netSuiteBaseUrl):
 * - GET records/<type>/<id> gives one record {"id","recordType","values":{...}};
 * - GET records/<type>?<field>=<value> gives the records of that type whose values.<field> equals
 *   the value (for a list field: holds an entry of that value); with no query, every record.
 * Types: product, collection, vendor, campaign, location. Images are paths on
 * R.string.netSuiteImageHost (see [buildFullImageUrl]).
 *
 * Every fetch runs off the main thread; its callback is posted to the main thread.
 */
object NetSuiteService {

    private const val TYPE_PRODUCT = "product"
    private const val TYPE_COLLECTION = "collection"
    private const val TYPE_VENDOR = "vendor"
    private const val TYPE_CAMPAIGN = "campaign"
    private const val TYPE_LOCATION = "location"

    /** How many products the "latest products" list shows. */
    private const val LATEST_PRODUCTS_COUNT = 10

    private val gson = Gson()
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()
    private val executor: ExecutorService = Executors.newCachedThreadPool()
    private val mainHandler = Handler(Looper.getMainLooper())

    private val productListType: Type = object : TypeToken<List<Product>>() {}.type
    private val vendorListType: Type = object : TypeToken<List<Vendor>>() {}.type
    private val collectionListType: Type = object : TypeToken<List<ProductCollection>>() {}.type
    private val campaignListType: Type = object : TypeToken<List<Campaign>>() {}.type

    /**
     * The answer of one fetch: [onCompleted] with the result, or [onFailure] when it could not be
     * had. A caller that takes the result untyped overrides [onResponse] instead, which
     * [onCompleted] hands the result to.
     */
    abstract class NetSuiteResponse<T> {
        open fun onCompleted(result: T) {
            onResponse(result)
        }

        open fun onResponse(response: Any?) {
            Timber.w("NetSuiteService:: response not handled by %s: %s", javaClass.name, response)
        }

        open fun onFailure(error: Exception) {
            Timber.e(error, "NetSuiteService:: fetch failed")
        }
    }

    /** Receives everything the landing page shows, fetched together. */
    interface MarketplaceLandingRunnable {
        fun run(
            location: Location?,
            vendors: List<Vendor>,
            products: List<Product>,
            campaigns: List<Campaign>,
            midCampaign: Campaign?
        )
    }

    /** A collection with the vendor it belongs to (its custrecordclass), as fetchCollectionById gives it. */
    data class CollectionResult(val collection: ProductCollection, val vendor: Vendor)

    private val baseUrl: HttpUrl
        get() = BetaBaseApplication.appApplicationContext.getString(R.string.netSuiteBaseUrl).toHttpUrl()

    /** The host the records' image paths are on (no trailing slash). */
    val imageHost: String
        get() = BetaBaseApplication.appApplicationContext.getString(R.string.netSuiteImageHost)

    /**
     * The full URL of an image that a record names by its path on the image host
     * (e.g. "/images/shop.png"); a value that is already a full URL is kept.
     */
    fun buildFullImageUrl(imagePath: String): String {
        if (imagePath.startsWith("http://") || imagePath.startsWith("https://")) {
            return imagePath
        }
        return imageHost.trimEnd('/') + (if (imagePath.startsWith("/")) imagePath else "/$imagePath")
    }

    // ---- fetches used by the marketplace screens ----

    fun fetchAllMarketplaceLandingContent(runnable: MarketplaceLandingRunnable) {
        executor.execute {
            // Each part is fetched on its own: a part that fails is left out (logged), so the page
            // still shows what could be had.
            val locationId = BetaBaseApplication.appApplicationContext.getString(R.string.netSuiteLocationId)
            val location = attempt("location $locationId") { getRecord(TYPE_LOCATION, locationId, Location::class.java) }
            val vendors = attempt("featured vendors") { featuredVendors(locationId) } ?: emptyList()
            val products = attempt("featured products") {
                getList<Product>(TYPE_PRODUCT, productListType, "location" to locationId)
            } ?: emptyList()
            val allCampaigns = attempt("campaigns") {
                getList<Campaign>(TYPE_CAMPAIGN, campaignListType)
            } ?: emptyList()

            val midCampaignId = location?.values?.custrecordmidcampaign?.firstOrNull()?.value
            val midCampaign = allCampaigns.firstOrNull { it.id == midCampaignId }
            val topCampaigns = allCampaigns.filter { it.id != midCampaignId }

            mainHandler.post { runnable.run(location, vendors, products, topCampaigns, midCampaign) }
        }
    }

    /** The most recently modified products, newest first. */
    fun fetchLatestProducts(response: NetSuiteResponse<List<Product>>) {
        fetch(response) {
            getList<Product>(TYPE_PRODUCT, productListType)
                .sortedByDescending { modifiedDate(it) }
                .take(LATEST_PRODUCTS_COUNT)
        }
    }

    /** The active vendors of the current location. */
    fun fetchFeaturedVendors(response: NetSuiteResponse<List<Vendor>>) {
        fetch(response) {
            featuredVendors(BetaBaseApplication.appApplicationContext.getString(R.string.netSuiteLocationId))
        }
    }

    /** Every active vendor, by name. */
    fun fetchVendors(response: NetSuiteResponse<List<Vendor>>) {
        fetch(response) {
            getList<Vendor>(TYPE_VENDOR, vendorListType, "isInactive" to "false")
                .sortedBy { it.values.name.lowercase(Locale.getDefault()) }
        }
    }

    /** The collections of a vendor: those whose custrecordclass names it. */
    fun fetchCollections(vendorId: String, response: NetSuiteResponse<List<ProductCollection>>) {
        fetch(response) {
            getList<ProductCollection>(TYPE_COLLECTION, collectionListType, "custrecordclass" to vendorId)
        }
    }

    /** The products of a vendor: those whose class names it. */
    fun fetchProductsByVendor(vendorId: String, response: NetSuiteResponse<List<Product>>) {
        fetch(response) {
            getList<Product>(TYPE_PRODUCT, productListType, "class" to vendorId)
        }
    }

    /** The products a collection lists (custrecorditemsincollection), in its order; ids with no record are skipped. */
    fun fetchProductsByCollection(collectionId: String, response: NetSuiteResponse<List<Product>>) {
        fetch(response) {
            val collection = getRecord(TYPE_COLLECTION, collectionId, ProductCollection::class.java)
                ?: throw IOException("No collection $collectionId")
            collection.values.custrecorditemsincollection.mapNotNull {
                getRecord(TYPE_PRODUCT, it.value, Product::class.java)
            }
        }
    }

    fun fetchProduct(productId: String, response: NetSuiteResponse<in Product>) {
        fetch(response) {
            getRecord(TYPE_PRODUCT, productId, Product::class.java) ?: throw IOException("No product $productId")
        }
    }

    fun fetchVendorById(vendorId: String, response: NetSuiteResponse<in Vendor>) {
        fetch(response) {
            getRecord(TYPE_VENDOR, vendorId, Vendor::class.java) ?: throw IOException("No vendor $vendorId")
        }
    }

    /** A collection with its vendor (the first vendor its custrecordclass names). */
    fun fetchCollectionById(collectionId: String, response: NetSuiteResponse<in CollectionResult>) {
        fetch(response) {
            val collection = getRecord(TYPE_COLLECTION, collectionId, ProductCollection::class.java)
                ?: throw IOException("No collection $collectionId")
            val vendorId = collection.values.custrecordclass.firstOrNull()?.value
                ?: throw IOException("Collection $collectionId names no vendor")
            val vendor = getRecord(TYPE_VENDOR, vendorId, Vendor::class.java)
                ?: throw IOException("No vendor $vendorId for collection $collectionId")
            CollectionResult(collection, vendor)
        }
    }

    /**
     * The shop's form of a NetSuite product (see [toShopifyProduct]), with its vendor's Shopify
     * vendor name.
     */
    fun fetchShopifyProductFromNetsuiteProduct(productId: String, response: NetSuiteResponse<in ShopifyProduct>) {
        fetch(response) {
            val product = getRecord(TYPE_PRODUCT, productId, Product::class.java)
                ?: throw IOException("No product $productId")
            val vendor = product.values.classX.firstOrNull()?.let { getRecord(TYPE_VENDOR, it.value, Vendor::class.java) }
            toShopifyProduct(product, vendor)
        }
    }

    /**
     * The shop's product for a NetSuite item: one variant, sold under the item's id (the cart keys
     * on it), at the item's base price, with the item number as handle and SKU.
     */
    fun toShopifyProduct(product: Product, vendor: Vendor?): ShopifyProduct {
        val values = product.values
        val price = values.baseprice.toBigDecimalOrNull()
            ?: throw IOException("Product ${product.id} has no price: '${values.baseprice}'")
        val images = values.storedisplayimage.map { buildFullImageUrl(it.text) }
        val vendorName = vendor?.values?.custrecordshopifyvendor?.takeIf { it.isNotBlank() }
            ?: vendor?.values?.name ?: values.manufacturer
        val vendorId = vendor?.id ?: values.classX.firstOrNull()?.value
        val variant = ProductVariant(
            product.id, product.id, values.storedisplayname, values.storedisplayname,
            images.firstOrNull(), price, values.itemid, values.itemid, vendorName, product.id, vendorId
        )
        return ShopifyProduct(
            product.id, values.itemid, values.storedisplayname, images, values.storedescription,
            values.featureddescription, listOf(variant), vendorName, emptyList(), product.id, vendorId
        )
    }

    // ---- plumbing ----

    private fun featuredVendors(locationId: String): List<Vendor> =
        getList<Vendor>(TYPE_VENDOR, vendorListType, "custrecordlocations" to locationId, "isInactive" to "false")

    /** "MM/dd/yyyy hh:mm aa" as NetSuite writes modified; an unreadable date sorts last. */
    private fun modifiedDate(product: Product): Date {
        return try {
            SimpleDateFormat("MM/dd/yyyy hh:mm aa", Locale.US).parse(product.values.modified) ?: Date(0)
        } catch (e: ParseException) {
            Date(0)
        }
    }

    private fun <T> fetch(response: NetSuiteResponse<in T>, work: () -> T) {
        executor.execute {
            try {
                val result = work()
                mainHandler.post { response.onCompleted(result) }
            } catch (e: IOException) {
                mainHandler.post { response.onFailure(e) }
            } catch (e: JsonParseException) {
                mainHandler.post { response.onFailure(e) }
            }
        }
    }

    private fun <T> attempt(what: String, work: () -> T): T? {
        return try {
            work()
        } catch (e: IOException) {
            Timber.e(e, "NetSuiteService:: %s could not be fetched", what)
            null
        } catch (e: JsonParseException) {
            Timber.e(e, "NetSuiteService:: %s could not be read", what)
            null
        }
    }

    /** One record, or null when the service has none of that id. */
    private fun <T> getRecord(type: String, id: String, cls: Class<T>): T? {
        val url = baseUrl.newBuilder().addPathSegment("records").addPathSegment(type).addPathSegment(id).build()
        val body = get(url) ?: return null
        return gson.fromJson(body, cls)
    }

    private fun <T> getList(type: String, listType: Type, vararg filters: Pair<String, String>): List<T> {
        val builder = baseUrl.newBuilder().addPathSegment("records").addPathSegment(type)
        for ((field, value) in filters) {
            builder.addQueryParameter(field, value)
        }
        val body = get(builder.build()) ?: throw IOException("No records of type $type")
        return gson.fromJson<List<T>>(body, listType) ?: emptyList()
    }

    /** The body of a GET; null for a 404; an IOException for any other failure. */
    private fun get(url: HttpUrl): String? {
        Timber.d("NetSuiteService:: GET %s", url)
        client.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
            if (response.code == 404) return null
            if (!response.isSuccessful) throw IOException("GET $url: HTTP ${response.code}")
            return response.body?.string() ?: throw IOException("GET $url: empty body")
        }
    }
}
