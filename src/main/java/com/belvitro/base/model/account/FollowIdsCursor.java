/*
 * Writes FollowIds objects to ObjectBox within a transaction. Factory, kept by FollowIds_, builds
 * the cursor, and getId reads the id through FollowIds_'s id getter. put sends accountId and
 * userId natively and copies the assigned id back.
 */
package com.belvitro.base.model.account;

import io.objectbox.Cursor;

/**
 * Cursor implementation for {@link FollowIds}.
 */
public final class FollowIdsCursor extends Cursor<FollowIds> {
    private final static FollowIds_.FollowIdsIdGetter ID_GETTER = FollowIds_.__ID_GETTER;

    /**
     * Property ids 2 and 3, read once when the class loads.
     */
    private final static int __ID_accountId = FollowIds_.accountId.id;
    private final static int __ID_userId = FollowIds_.userId.id;

    public FollowIdsCursor(io.objectbox.Transaction tx, long cursor, io.objectbox.BoxStore boxStore) {
        super(tx, cursor, FollowIds_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(FollowIds entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(FollowIds entity) {
        // Flag 3 writes the whole object in one call. A zero entity.id makes the store assign an
        // id, and the trailing zero slots write nothing.
        long __assignedId = collect004000(cursor, entity.id, 3, __ID_accountId, entity.accountId, __ID_userId, entity.userId, 0, 0, 0, 0);

        entity.id = __assignedId;

        return __assignedId;
    }

    /**
     * {@link io.objectbox.internal.CursorFactory} for instantiating {@link FollowIdsCursor} instances.
     */
    static final class Factory implements io.objectbox.internal.CursorFactory<FollowIds> {
        @Override
        public Cursor<FollowIds> createCursor(io.objectbox.Transaction tx, long cursor, io.objectbox.BoxStore boxStore) {
            return new FollowIdsCursor(tx, cursor, boxStore);
        }
    }
}
