/*
 * Writes CouponIdsBean objects into an ObjectBox store. put hands the three long fields, with
 * their cached property ids and the current id, to a single native collect call, then stores the
 * returned id in the public id field. The Factory builds this cursor for a transaction.
 */
package com.belvitro.base.model.account;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class CouponIdsBeanCursor extends Cursor<CouponIdsBean> {
    private final static CouponIdsBean_.CouponIdsBeanIdGetter ID_GETTER = CouponIdsBean_.__ID_GETTER;

    private final static int __ID_couponId = CouponIdsBean_.couponId.id;
    private final static int __ID_couponUserId = CouponIdsBean_.couponUserId.id;
    private final static int __ID_userId = CouponIdsBean_.userId.id;

    public CouponIdsBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CouponIdsBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(CouponIdsBean entity) {
        return ID_GETTER.getId(entity);
    }

    /** Note: this method may change the ID property of the entity object. */
    @Override
    public final long put(CouponIdsBean entity) {
        // This collect variant takes four long slots, but only three properties exist, so the last
        // slot is passed as id 0 with value 0 and is skipped; values are read directly from public
        // fields.
        long __assignedId = collect004000(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __ID_couponId, entity.couponId,
                __ID_couponUserId, entity.couponUserId,
                __ID_userId, entity.userId,
                0, 0);
        // An object saved with id 0 receives its store-assigned id here.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<CouponIdsBean> {
        @Override
        public Cursor<CouponIdsBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CouponIdsBeanCursor(tx, cursor, boxStore);
        }
    }
}
