/* The page HTML comes from the app through the Android bridge. Stories (data-info with an ID),
   ad links (data-info with a Link), videos (data-video) and jump links are handed back to it. */
function storyInfo(el) {
  var raw = el.getAttribute('data-info');
  if (!raw) { return null; }
  try { return JSON.parse(raw.replace(/&quot;/g, '"')); } catch (e) { console.warn('Invalid data-info: ' + e); return null; }
}
function bindPage(container) {
  $(container).find('div[data-info]').on('click', function (event) {
    var info = storyInfo(this);
    if (info === null) { return; }
    if (info.ID !== undefined && info.ID !== null) {
      event.preventDefault(); event.stopPropagation();
      Android.showStory(String(info.ID));
    } else if (info.Link && String(info.Link).trim() !== '') {
      event.preventDefault(); event.stopPropagation();
      Android.openUrl(String(info.Link));
    }
  });
  $(container).find('[data-video]').on('click', function (event) {
    event.preventDefault(); event.stopPropagation();
    Android.showVideo(this.getAttribute('data-video').replace(/&quot;/g, '"'));
  });
  $(container).find('a[href]').on('click', function (event) {
    var href = this.getAttribute('href');
    event.preventDefault(); event.stopPropagation();
    if (href.toLowerCase().indexOf('mailto:') === 0) {
      Android.openEmail(href.substring(7));
    } else {
      Android.openUrl(href);
    }
  });
}
function fillPage(id, html) {
  var page = document.getElementById(id);
  page.innerHTML = html;
  bindPage(page);
}
function scrollToStoryPositionById(storyId) {
  if (storyId === undefined || storyId === null || String(storyId) === '') { return; }
  $('div[data-info]').each(function () {
    var info = storyInfo(this);
    if (info !== null && String(info.ID) === String(storyId)) {
      this.scrollIntoView({ block: 'center' });
      return false;
    }
  });
}
