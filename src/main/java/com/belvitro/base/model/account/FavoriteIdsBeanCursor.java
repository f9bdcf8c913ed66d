/*
 * Writes FavoriteIdsBean objects for ObjectBox. The store gets cursors through Factory, which
 * FavoriteIdsBean_ holds, and put hands both long properties to the native cursor, then stores the
 * returned id on the object.
 */
package com.belvitro.base.model.account;

import io.objectbox.Cursor;

/**
 * Cursor implementation for {@link FavoriteIdsBean}.
 */
public final class FavoriteIdsBeanCursor extends Cursor<FavoriteIdsBean> {
    private final static FavoriteIdsBean_.FavoriteIdsBeanIdGetter ID_GETTER = FavoriteIdsBean_.__ID_GETTER;

    /**
     * These are ids 2 and 3, the same ids MyObjectBox gives goodsId and userId.
     */
    private final static int __ID_goodsId = FavoriteIdsBean_.goodsId.id;
    private final static int __ID_userId = FavoriteIdsBean_.userId.id;

    public FavoriteIdsBeanCursor(io.objectbox.Transaction tx, long cursor, io.objectbox.BoxStore boxStore) {
        super(tx, cursor, FavoriteIdsBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(FavoriteIdsBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(FavoriteIdsBean entity) {
        // Flag 3 sends the whole object in one call. An id of 0 asks the store for a new id, and
        // slots with property id 0 are ignored.
        long __assignedId = collect004000(cursor, entity.id, 3, __ID_goodsId, entity.goodsId, __ID_userId, entity.userId, 0, 0, 0, 0);

        // Without this write-back, a second put of the same object would insert a new row.
        entity.id = __assignedId;

        return __assignedId;
    }

    /**
     * {@link io.objectbox.internal.CursorFactory} for instantiating {@link FavoriteIdsBeanCursor} instances.
     */
    static final class Factory implements io.objectbox.internal.CursorFactory<FavoriteIdsBean> {
        @Override
        public Cursor<FavoriteIdsBean> createCursor(io.objectbox.Transaction tx, long cursor, io.objectbox.BoxStore boxStore) {
            return new FavoriteIdsBeanCursor(tx, cursor, boxStore);
        }
    }
}
