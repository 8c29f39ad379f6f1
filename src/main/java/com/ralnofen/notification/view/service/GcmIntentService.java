/*
 * Receives GCM push messages and turns each non-empty bundle into a navigation model posted on the
 * local event bus. A message is dropped when its bundle is empty or the NOTIFICATION_ENABLED
 * preference is off. Otherwise the "version" field picks the parser: "v3" gives a DeeplinkModel,
 * "v2" uses the "type" code to choose a test-prep, news, books or TV model, and any other version
 * goes to the legacy parser. Each post goes through a Handler on the main looper, so bus
 * subscribers receive the model on the main thread rather than on the thread that delivered the
 * message.
 */
package com.ralnofen.notification.view.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.gcm.GcmListenerService;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.preference.GenericAppStatePreference;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.notification.model.entity.BooksNavModel;
import com.ralnofen.notification.model.entity.DeeplinkModel;
import com.ralnofen.notification.model.entity.NavigationModel;
import com.ralnofen.notification.model.entity.NewsNavModel;
import com.ralnofen.notification.model.entity.TVNavModel;
import com.ralnofen.notification.model.entity.TestPrepNavModel;
import com.ralnofen.notification.model.parser.NotificationNavParser;

public class GcmIntentService extends GcmListenerService {
    private static String TAG = "GcmIntentService";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        if(data.isEmpty()){
            Logger.debug(TAG, "Received notification bundle as empty");
            return;
        }

        // Taken once and passed to the v2 and legacy parsers so their models carry the receive
        // time; the v3 parser is not given it.
        long requestStartTime = System.currentTimeMillis();
        Logger.debug(TAG, "Notification Received: " + requestStartTime + "  BundleData: " + data);

        // The default of true means a preference that was never stored counts as enabled.
        Boolean notificationsEnabled = PreferenceStore.getPreference(GenericAppStatePreference.NOTIFICATION_ENABLED, true);
        if (!notificationsEnabled) {
            Logger.debug(TAG, "Notification discarded as user disabled from settings");
            return;
        }

        String version = data.getString("version");
        String type = data.getString("type");

        if (CommonUtils.areEqual(version, "v3")) {
            final DeeplinkModel deeplinkModel = NotificationNavParser.parseDeeplinkBundle(data);
            // A null result means the deeplink bundle was rejected by the parser, so nothing is
            // posted.
            if (deeplinkModel == null) {
                Logger.debug(TAG, "Notification after parsing changed");
                return;
            }

            // The model is held in a final local because the anonymous Runnable captures it and
            // runs later on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    BusProvider.getLocalBus().post(deeplinkModel);
                }
            });

        } else if (CommonUtils.areEqual(version, "v2")) {
            // A v2 message without a type, or with a code other than "100", "101", "102" or "500",
            // posts nothing.
            if (type != null) {
                if (type.equals("100")) {
                    final TestPrepNavModel testPrepModel =
                            NotificationNavParser.parseTestPrepBundle(data, requestStartTime);

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            BusProvider.getLocalBus().post(testPrepModel);
                        }
                    });

                } else if (type.equals("101")) {
                    final NewsNavModel newsModel =
                            NotificationNavParser.parseNewsBundle(data, requestStartTime);

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            BusProvider.getLocalBus().post(newsModel);
                        }
                    });

                } else if (type.equals("102")) {
                    final BooksNavModel booksModel =
                            NotificationNavParser.parseBooksBundle(data, requestStartTime);

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            BusProvider.getLocalBus().post(booksModel);
                        }
                    });
                }

                // Checked in a separate if rather than the chain above; since one string cannot
                // equal two codes, at most one model is posted either way.
                if (type.equals("500")) {
                    final TVNavModel tvModel =
                            NotificationNavParser.parseTVBundle(data, requestStartTime);

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            BusProvider.getLocalBus().post(tvModel);
                        }
                    });

                }
            }

        } else {

            // Every bundle whose version is neither "v3" nor "v2" is parsed as the legacy format.
            final NavigationModel navigationModel =
                    NotificationNavParser.parseLegacyBundle(data, requestStartTime);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    BusProvider.getLocalBus().post(navigationModel);
                }
            });

        }
    }

}
