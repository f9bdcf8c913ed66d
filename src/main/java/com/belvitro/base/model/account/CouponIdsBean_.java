/*
 * Registers CouponIdsBean with ObjectBox: its class and names, entity id 5, four long properties
 * with id first, the key getter and the cursor factory, all returned through the EntityInfo
 * methods.
 */
package com.belvitro.base.model.account;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class CouponIdsBean_ implements EntityInfo<CouponIdsBean> {

    public static final Class<CouponIdsBean> __ENTITY_CLASS = CouponIdsBean.class;
    public static final String __ENTITY_NAME = "CouponIdsBean";
    public static final int __ENTITY_ID = 5;
    public static final String __DB_NAME = "CouponIdsBean";
    public static final CursorFactory<CouponIdsBean> __CURSOR_FACTORY = new CouponIdsBeanCursor.Factory();
    @Internal
    static final CouponIdsBeanIdGetter __ID_GETTER = new CouponIdsBeanIdGetter();
    /**
     * Must be initialized before the Property fields that pass it in, since static fields run in
     * textual order and a later position would give them null.
     */
    public static final CouponIdsBean_ __INSTANCE = new CouponIdsBean_();

    /**
     * Ordinals run 0 to 3 and property ids 1 to 4; only id carries the true flag that marks it as
     * the key, matching __ID_PROPERTY.
     */
    public static final Property<CouponIdsBean> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true,
            "id");
    public static final Property<CouponIdsBean> couponId = new Property<>(__INSTANCE, 1, 2, long.class, "couponId");
    public static final Property<CouponIdsBean> couponUserId = new Property<>(__INSTANCE, 2, 3, long.class, "couponUserId");
    public static final Property<CouponIdsBean> userId = new Property<>(__INSTANCE, 3, 4, long.class, "userId");

    @SuppressWarnings("unchecked")
    public static final Property<CouponIdsBean>[] __ALL_PROPERTIES = new Property[] {
            id,
            couponId,
            couponUserId,
            userId
    };
    public static final Property<CouponIdsBean> __ID_PROPERTY = id;

    @Override
    public Class<CouponIdsBean> getEntityClass() {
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
    public Property<CouponIdsBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CouponIdsBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<CouponIdsBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CouponIdsBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // A literal that must equal __ENTITY_ID.
        return 5;
    }

    @Internal
    static final class CouponIdsBeanIdGetter implements IdGetter<CouponIdsBean> {
        @Override
        public long getId(CouponIdsBean object) {
            // Reads the public field directly rather than through a getter; it is the same field
            // the cursor overwrites after a put.
            return object.id;
        }
    }
}
