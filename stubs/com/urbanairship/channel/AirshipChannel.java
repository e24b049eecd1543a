// Stand-in for the Airship push SDK (com.urbanairship.channel.AirshipChannel): this install's channel, its id and
// its tags (the subjects the user is signed up to). The id is made once, on this device, and kept.
package com.urbanairship.channel;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class AirshipChannel {
    private static final String KEY_CHANNEL_ID = "channel.id";
    private static final String KEY_TAGS = "channel.tags";

    private final SharedPreferences preferences;
    private final String id;
    private final Set<String> tags = new HashSet<>();

    public AirshipChannel(SharedPreferences preferences) {
        this.preferences = preferences;
        String storedId = preferences == null ? null : preferences.getString(KEY_CHANNEL_ID, null);
        if (storedId == null) {
            storedId = UUID.randomUUID().toString();
            if (preferences != null) {
                preferences.edit().putString(KEY_CHANNEL_ID, storedId).apply();
            }
        }
        this.id = storedId;
        if (preferences != null) {
            tags.addAll(preferences.getStringSet(KEY_TAGS, new HashSet<>()));
        }
    }

    public String getId() {
        return id;
    }

    public synchronized Set<String> getTags() {
        return new HashSet<>(tags);
    }

    public TagEditor editTags() {
        return new TagEditor();
    }

    private synchronized void applyTagChanges(Set<String> added, Set<String> removed) {
        tags.removeAll(removed);
        tags.addAll(added);
        if (preferences != null) {
            preferences.edit().putStringSet(KEY_TAGS, new HashSet<>(tags)).apply();
        }
    }

    /** Collects tag changes; apply() makes them at once. */
    public class TagEditor {
        private final Set<String> added = new HashSet<>();
        private final Set<String> removed = new HashSet<>();

        public TagEditor addTag(String tag) {
            removed.remove(tag);
            added.add(tag);
            return this;
        }

        public TagEditor removeTag(String tag) {
            added.remove(tag);
            removed.add(tag);
            return this;
        }

        public void apply() {
            applyTagChanges(added, removed);
        }
    }
}
