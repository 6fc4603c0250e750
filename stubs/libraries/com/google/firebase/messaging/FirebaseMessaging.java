// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: no push service here, so subscribing
// only records the topic.
package com.google.firebase.messaging;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    // The topics subscribed to so far, in the order first subscribed.
    public List<String> getSubscribedTopics() {
        return new ArrayList<>(topics);
    }
}
