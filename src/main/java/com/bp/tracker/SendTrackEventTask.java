package com.bp.tracker;

import android.os.AsyncTask;

import com.bp.http.client.request.RequestSender;
import com.quanotra.util.Logger;

import java.io.IOException;

/**
 * Uploads one analytics event to the server's tracking endpoint; a failed upload is only logged.
 */
public class SendTrackEventTask extends AsyncTask<Void, Void, Void> {
    private static final String TRACK_URL = "http://api.example/v1/track";
    private final TrackEvent event;

    public SendTrackEventTask(TrackEvent event) {
        this.event = event;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            RequestSender.post(TRACK_URL, event.toJson().toString());
        } catch (IOException e) {
            Logger.error("[event-tracker] upload failed: " + e);
        }
        return null;
    }
}
