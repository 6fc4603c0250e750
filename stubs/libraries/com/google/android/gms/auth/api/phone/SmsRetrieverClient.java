// Stand-in for Google Play services' SmsRetrieverClient: no Play services here, so starting the
// retriever succeeds at once; the SMS_RETRIEVED broadcast is left to whoever sends it.
package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {

    SmsRetrieverClient() {
    }

    public Task<Void> startSmsRetriever() {
        return Tasks.forResult(null);
    }
}
