/*
 * A builder collects type, text, title, file URIs and an optional target, and build wraps it.
 * share reads the builder's fields directly and starts the intent from the builder's activity. The
 * builder is not copied, so setters called after build still change what share sends.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Sends a share of text and files: ACTION_SEND, or ACTION_SEND_MULTIPLE for several files; straight
 * to the target app when one is set, else through a chooser with the title.
 */
public class ShareIntentHelper {
    private final ShareIntentBuilder builder;

    private ShareIntentHelper(ShareIntentBuilder builder) {
        this.builder = builder;
    }

    public void share() {
        // The stream count picks the action: 0 or 1 gives ACTION_SEND, and 2 or more give
        // ACTION_SEND_MULTIPLE.
        Intent intent = new Intent(builder.streams.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        intent.setType(builder.type);
        intent.putExtra(Intent.EXTRA_TEXT, builder.text);
        // Two or more URIs go as an ArrayList extra and one goes as a single EXTRA_STREAM. With
        // none, no stream extra is added and the share carries only EXTRA_TEXT.
        if (builder.streams.size() > 1) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, builder.streams);
        } else if (builder.streams.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, builder.streams.get(0));
        }
        // No target means a chooser titled with title. A package alone lets that app pick its
        // activity, and a package plus a class names one activity exactly.
        if (builder.targetPackage == null) {
            intent = Intent.createChooser(intent, builder.title);
        } else if (builder.targetClass == null) {
            intent.setPackage(builder.targetPackage);
        } else {
            intent.setClassName(builder.targetPackage, builder.targetClass);
        }
        builder.activity.startActivity(intent);
    }

    public static class ShareIntentBuilder {
        private final Activity activity;
        private String type;
        private String text;
        private String title;
        private String targetPackage;
        private String targetClass;
        private ArrayList<Uri> streams = new ArrayList<>();

        public ShareIntentBuilder(Activity activity) {
            this.activity = activity;
        }

        public ShareIntentBuilder setType(String type) {
            this.type = type;
            return this;
        }

        public ShareIntentBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public ShareIntentBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Replaces any earlier list with a one-item list, so calling this after setStreams drops
         * those streams.
         */
        public ShareIntentBuilder setStream(Uri stream) {
            streams = new ArrayList<>();
            streams.add(stream);
            return this;
        }

        public ShareIntentBuilder setStreams(ArrayList<Uri> streams) {
            // Keeps the caller's list itself, so later changes to that list reach the share.
            this.streams = streams;
            return this;
        }

        public ShareIntentBuilder setTarget(String packageName, String className) {
            targetPackage = packageName;
            targetClass = className;
            return this;
        }

        public ShareIntentHelper build() {
            return new ShareIntentHelper(this);
        }
    }
}
