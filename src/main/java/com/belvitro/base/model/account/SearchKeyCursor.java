/*
 * Persists SearchKey objects, a string key and a long accountId, in ObjectBox. SearchKey_ holds
 * the Factory that creates this cursor, and put writes both values natively and stores the
 * assigned id on the object.
 */
package com.belvitro.base.model.account;

import io.objectbox.Cursor;

/**
 * Cursor implementation for {@link SearchKey}.
 */
public final class SearchKeyCursor extends Cursor<SearchKey> {
    private final static SearchKey_.SearchKeyIdGetter ID_GETTER = SearchKey_.__ID_GETTER;

    private final static int __ID_accountId = SearchKey_.accountId.id;
    private final static int __ID_key = SearchKey_.key.id;

    public SearchKeyCursor(io.objectbox.Transaction tx, long cursor, io.objectbox.BoxStore boxStore) {
        super(tx, cursor, SearchKey_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(SearchKey entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(SearchKey entity) {
        String key = entity.key;
        // A null key is sent with property id 0, so the native call skips it instead of storing a
        // string. A non-null key goes out under its property id 2.
        int __id2 = key != null ? __ID_key : 0;

        // Slots come in groups of strings, a byte array, longs, ints, a float and a double. Only
        // the first string slot and the first long slot carry data.
        long __assignedId = collect313311(cursor, entity.id, 3,
                __id2, key, 0, null, 0, null, 0, null,
                __ID_accountId, entity.accountId, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0);

        entity.id = __assignedId;
        
        return __assignedId;
    }

    /**
     * {@link io.objectbox.internal.CursorFactory} for instantiating {@link SearchKeyCursor} instances.
     */
    static final class Factory implements io.objectbox.internal.CursorFactory<SearchKey> {
        @Override
        public Cursor<SearchKey> createCursor(io.objectbox.Transaction tx, long cursor, io.objectbox.BoxStore boxStore) {
            return new SearchKeyCursor(tx, cursor, boxStore);
        }
    }
}
