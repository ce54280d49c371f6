// Stand-in for Firebase JobDispatcher's JobParameters: what a running job hands to its JobService.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
    Bundle getExtras();
}
