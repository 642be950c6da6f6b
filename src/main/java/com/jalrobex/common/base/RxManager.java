/*
 * A static registry shared by all managers maps each tag to its subjects, and each instance
 * remembers which subjects it added there. post copies the tag's list under the lock and emits
 * outside it, so an action may register or clear without deadlock and without the list changing
 * mid-loop. Each on() call adds one subject, so registering the same action twice delivers every
 * event twice.
 */
package com.jalrobex.common.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

/**
 * An event bus by tag on RxJava 1: post(tag, event) reaches every on(tag, action) still registered,
 * in the calling thread. clear() ends the registrations made through this manager.
 */
public class RxManager {

    /**
     * Shared across all instances; every access to it happens under its own lock.
     */
    private static final Map<Object, List<Subject<Object, Object>>> subjects =
            new HashMap<Object, List<Subject<Object, Object>>>();

    /**
     * Maps each tag to the subjects this instance added, so clear() removes only its own.
     */
    private final Map<Object, List<Subject<Object, Object>>> mine = new HashMap<Object, List<Subject<Object, Object>>>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public void on(Object tag, Action1<Object> action) {
        Subject<Object, Object> subject = PublishSubject.create();
        synchronized (subjects) {
            List<Subject<Object, Object>> list = subjects.get(tag);
            if (list == null) {
                list = new ArrayList<Subject<Object, Object>>();
                subjects.put(tag, list);
            }
            list.add(subject);
        }
        List<Subject<Object, Object>> own = mine.get(tag);
        if (own == null) {
            own = new ArrayList<Subject<Object, Object>>();
            mine.put(tag, own);
        }
        own.add(subject);
        // An exception from action goes to this handler, which only prints it.
        Subscription s = subject.subscribe(action, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        subscriptions.add(s);
    }

    public void post(Object tag, Object content) {
        List<Subject<Object, Object>> list;
        synchronized (subjects) {
            List<Subject<Object, Object>> registered = subjects.get(tag);
            // Posting to a tag that nobody has registered does nothing.
            if (registered == null) {
                return;
            }
            list = new ArrayList<Subject<Object, Object>>(registered);
        }
        for (Subject<Object, Object> subject : list) {
            subject.onNext(content);
        }
    }

    public void clear() {
        // Unsubscribing first means an event posted during clear() no longer reaches these
        // actions.
        subscriptions.clear();
        synchronized (subjects) {
            for (Map.Entry<Object, List<Subject<Object, Object>>> e : mine.entrySet()) {
                List<Subject<Object, Object>> list = subjects.get(e.getKey());
                if (list != null) {
                    list.removeAll(e.getValue());
                    // Empty tag lists are removed so that the static map does not keep unused
                    // tags.
                    if (list.isEmpty()) {
                        subjects.remove(e.getKey());
                    }
                }
            }
        }
        mine.clear();
    }
}
