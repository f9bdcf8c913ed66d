/*
 * Persists NewsIdsBean objects through ObjectBox. The store creates this cursor via Factory from
 * NewsIdsBean_, getId delegates to the shared id getter, and put writes newsId and userId natively
 * and records the assigned id.
 */
package com.belvitro.base.model.account;

import io.objectbox.Cursor;

/**
 * Cursor implementation for {@link NewsIdsBean}.
 */
public final class NewsIdsBeanCursor extends Cursor<NewsIdsBean> {
    private final static NewsIdsBean_.NewsIdsBeanIdGetter ID_GETTER = NewsIdsBean_.__ID_GETTER;

    /**
     * Resolved from NewsIdsBean_ when the class loads: 2 for newsId and 3 for userId.
     */
    private final static int __ID_newsId = NewsIdsBean_.newsId.id;
    private final static int __ID_userId = NewsIdsBean_.userId.id;

    public NewsIdsBeanCursor(io.objectbox.Transaction tx, long cursor, io.objectbox.BoxStore boxStore) {
        super(tx, cursor, NewsIdsBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(NewsIdsBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(NewsIdsBean entity) {
        // Passing an entity.id of 0 inserts with a fresh id, while a stored id overwrites that
        // object. Flag 3 packs the whole object into this one call.
        long __assignedId = collect004000(cursor, entity.id, 3, __ID_newsId, entity.newsId, __ID_userId, entity.userId, 0, 0, 0, 0);

        entity.id = __assignedId;

        return __assignedId;
    }

    /**
     * {@link io.objectbox.internal.CursorFactory} for instantiating {@link NewsIdsBeanCursor} instances.
     */
    static final class Factory implements io.objectbox.internal.CursorFactory<NewsIdsBean> {
        @Override
        public Cursor<NewsIdsBean> createCursor(io.objectbox.Transaction tx, long cursor, io.objectbox.BoxStore boxStore) {
            return new NewsIdsBeanCursor(tx, cursor, boxStore);
        }
    }
}
