package com.cyderia.lib;

import com.trello.rxlifecycle.ActivityEvent;

import rx.subjects.BehaviorSubject;

/**
 * Carries the lifecycle events of an activity; a late subscriber gets the latest event first.
 */
public class RxLifecycleProvider {

    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    public void onNext(ActivityEvent event) {
        lifecycleSubject.onNext(event);
    }
}
