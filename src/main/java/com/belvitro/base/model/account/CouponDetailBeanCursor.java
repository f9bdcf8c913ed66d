/*
 * Writes CouponDetailBean objects into an ObjectBox store in one native collect call. put gathers
 * the two string properties and the long, int and double values, pairs each with its cached
 * property id, and writes the returned id back with setId. The nested Factory creates this cursor
 * for a transaction when the store asks for one.
 */
package com.belvitro.base.model.account;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class CouponDetailBeanCursor extends Cursor<CouponDetailBean> {
    private final static CouponDetailBean_.CouponDetailBeanIdGetter ID_GETTER = CouponDetailBean_.__ID_GETTER;

    private final static int __ID_couponId = CouponDetailBean_.couponId.id;
    private final static int __ID_name = CouponDetailBean_.name.id;
    private final static int __ID_discountType = CouponDetailBean_.discountType.id;
    private final static int __ID_discount = CouponDetailBean_.discount.id;
    private final static int __ID_min = CouponDetailBean_.min.id;
    private final static int __ID_total = CouponDetailBean_.total.id;
    private final static int __ID_remark = CouponDetailBean_.remark.id;
    private final static int __ID_shopOwnerUserId = CouponDetailBean_.shopOwnerUserId.id;
    private final static int __ID_type = CouponDetailBean_.type.id;

    public CouponDetailBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CouponDetailBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(CouponDetailBean entity) {
        return ID_GETTER.getId(entity);
    }

    /** Note: this method may change the ID property of the entity object. */
    @Override
    public final long put(CouponDetailBean entity) {
        // __id3 and __id8 follow the property ids of name (3) and remark (8); each drops to 0 when
        // its string is null, so that slot is skipped.
        int __id3 = 0;
        String name = entity.getName();
        __id3 = name != null ? __ID_name : 0;
        int __id8 = 0;
        String remark = entity.getRemark();
        __id8 = remark != null ? __ID_remark : 0;

        // The slot order is fixed by the call: three string slots with the third unused, one
        // unused byte-array slot, three long slots taking couponId, shopOwnerUserId and the int
        // discountType widened to long, three int slots for min, total and type, an unused float
        // slot, and a double slot for discount.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id3, name, __id8, remark, 0, null, 0, null,
                __ID_couponId, entity.getCouponId(),
                __ID_shopOwnerUserId, entity.getShopOwnerUserId(),
                __ID_discountType, entity.getDiscountType(),
                __ID_min, entity.getMin(),
                __ID_total, entity.getTotal(),
                __ID_type, entity.getType(),
                0, 0,
                __ID_discount, entity.getDiscount());
        // Writes the assigned key back, so a bean saved with id 0 then carries its new id.
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<CouponDetailBean> {
        @Override
        public Cursor<CouponDetailBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CouponDetailBeanCursor(tx, cursor, boxStore);
        }
    }
}
