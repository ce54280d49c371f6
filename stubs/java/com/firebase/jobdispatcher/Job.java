// Stand-in for Firebase JobDispatcher's Job and Job.Builder: the service to run, a tag and the extras.
package com.firebase.jobdispatcher;

import android.os.Bundle;

/**
 * Holds only service, tag and extras, with no trigger, constraint or recurrence setters; an
 * invalid build throws IllegalArgumentException, not the library's ValidationException.
 */
public final class Job implements JobParameters {
    private final Class<? extends JobService> service;
    private final String tag;
    private final Bundle extras;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        extras = builder.extras;
    }

    Class<? extends JobService> getService() {
        return service;
    }

    String getTag() {
        return tag;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private Bundle extras;

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Job build() {
            if (service == null || tag == null) throw new IllegalArgumentException("a job needs a service and a tag");
            return new Job(this);
        }
    }
}
