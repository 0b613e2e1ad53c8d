package com.fenranex.v2.maturedating.base;

import androidx.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus: screens post {@link Item}s and listen for them (see
 * BaseActivity.addLocalEventListener). Reached as both {@code RxBus.instance} and
 * {@code RxBus.getInstance()}.
 */
public class RxBus {

    public static final RxBus instance = new RxBus();

    public static RxBus getInstance() {
        return instance;
    }

    private final Subject<Item> bus = PublishSubject.<Item>create().toSerialized();

    public void send(Item item) {
        bus.onNext(item);
    }

    public Observable<Item> toObservable() {
        return bus;
    }

    /** Event types (plain Int constants, so a `when` over them needs no else). */
    public static final class Type {
        public static final int TYPE_NETWORK_CONNECTED = 1;
        public static final int TYPE_CONVERSATION_NEW_MESSAGE = 2;
        public static final int TYPE_CONVERSATION_SELECTED_CHANGE = 3;
        public static final int TYPE_DISCOVERY_SETTINGS_UPDATED = 4;
        public static final int TYPE_NEW_MATCH = 5;
        public static final int TYPE_NOTIFICATION_SEEN = 6;
        public static final int TYPE_MATCHES_SEEN = 7;
        public static final int TYPE_LIKED_ME_SEEN = 8;
        public static final int TYPE_PROFILE_UPDATED = 9;
        public static final int TYPE_PROFILE_VISITED_COUNT_CHANGE = 10;

        private Type() {
        }
    }

    public static class Item {
        public final int type;
        @Nullable
        public final Object item;

        public Item(int type) {
            this(type, null);
        }

        public Item(int type, @Nullable Object item) {
            this.type = type;
            this.item = item;
        }
    }
}
