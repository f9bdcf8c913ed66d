/*
 * Supplies ObjectBox with the metadata for CouponDetailBean: entity names, entity id 8, ten
 * properties in ordinal order with the id property first, the getter that reads the key, and the
 * cursor factory. CouponDetailBeanCursor takes its property ids from the Property fields here
 * rather than repeating the numbers.
 */
package com.belvitro.base.model.account;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class CouponDetailBean_ implements EntityInfo<CouponDetailBean> {

    public static final Class<CouponDetailBean> __ENTITY_CLASS = CouponDetailBean.class;
    public static final String __ENTITY_NAME = "CouponDetailBean";
    public static final int __ENTITY_ID = 8;
    public static final String __DB_NAME = "CouponDetailBean";
    public static final CursorFactory<CouponDetailBean> __CURSOR_FACTORY = new CouponDetailBeanCursor.Factory();
    @Internal
    static final CouponDetailBeanIdGetter __ID_GETTER = new CouponDetailBeanIdGetter();
    /**
     * Must come before the Property fields that pass it in, because static initializers run top to
     * bottom and a later position would give them null.
     */
    public static final CouponDetailBean_ __INSTANCE = new CouponDetailBean_();

    /**
     * Each Property takes the entity info, a zero-based ordinal, a property id one higher, the
     * Java type and the name; for example, discount is ordinal 4, id 5, type double.
     */
    public static final Property<CouponDetailBean> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true,
            "id");
    public static final Property<CouponDetailBean> couponId = new Property<>(__INSTANCE, 1, 2, long.class, "couponId");
    public static final Property<CouponDetailBean> name = new Property<>(__INSTANCE, 2, 3, String.class, "name");
    public static final Property<CouponDetailBean> discountType = new Property<>(__INSTANCE, 3, 4, int.class, "discountType");
    public static final Property<CouponDetailBean> discount = new Property<>(__INSTANCE, 4, 5, double.class, "discount");
    public static final Property<CouponDetailBean> min = new Property<>(__INSTANCE, 5, 6, int.class, "min");
    public static final Property<CouponDetailBean> total = new Property<>(__INSTANCE, 6, 7, int.class, "total");
    public static final Property<CouponDetailBean> remark = new Property<>(__INSTANCE, 7, 8, String.class, "remark");
    public static final Property<CouponDetailBean> shopOwnerUserId = new Property<>(__INSTANCE, 8, 9, long.class, "shopOwnerUserId");
    public static final Property<CouponDetailBean> type = new Property<>(__INSTANCE, 9, 10, int.class, "type");

    @SuppressWarnings("unchecked")
    public static final Property<CouponDetailBean>[] __ALL_PROPERTIES = new Property[] {
            id,
            couponId,
            name,
            discountType,
            discount,
            min,
            total,
            remark,
            shopOwnerUserId,
            type
    };
    public static final Property<CouponDetailBean> __ID_PROPERTY = id;

    @Override
    public Class<CouponDetailBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<CouponDetailBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CouponDetailBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<CouponDetailBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CouponDetailBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Literal copy of __ENTITY_ID; the two must stay equal.
        return 8;
    }

    @Internal
    static final class CouponDetailBeanIdGetter implements IdGetter<CouponDetailBean> {
        @Override
        public long getId(CouponDetailBean object) {
            // Reads the plain id, which the cursor also uses as the key and overwrites after a
            // put.
            return object.getId();
        }
    }
}
