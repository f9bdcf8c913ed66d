/*
 * Describes the UserInfo entity to ObjectBox: one Property constant per stored field, the id
 * property, the entity id and names, an id getter and the cursor factory. UserInfoCursor copies
 * its property ids from these constants, and the EntityInfo getters hand the same static objects
 * to the library. __INSTANCE is created first so every Property can name it as its owning entity.
 */
package com.belvitro.base.model.account;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserInfo_ implements EntityInfo<UserInfo> {
    // Leave INSTANCE at top to ensure Properties are initialized before used in CursorFactory!
    public static final UserInfo_ __INSTANCE = new UserInfo_();

    /**
     * The arguments are the ordinal, the property id, the Java type, the name, whether it is the
     * id property, and the stored name. Only id passes true, which matches __ID_PROPERTY pointing
     * to it.
     */
    public static final Property<UserInfo> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
    public static final Property<UserInfo> nickname = new Property<>(__INSTANCE, 1, 3, String.class, "nickname");
    public static final Property<UserInfo> account = new Property<>(__INSTANCE, 2, 4, String.class, "account");
    public static final Property<UserInfo> avatar = new Property<>(__INSTANCE, 3, 5, String.class, "avatar");
    public static final Property<UserInfo> personalsign = new Property<>(__INSTANCE, 4, 6, String.class, "personalsign");
    public static final Property<UserInfo> gender = new Property<>(__INSTANCE, 5, 7, Integer.TYPE, "gender");
    public static final Property<UserInfo> gendername = new Property<>(__INSTANCE, 6, 8, String.class, "gendername");
    public static final Property<UserInfo> thirdImPassword = new Property<>(__INSTANCE, 7, 9, String.class, "thirdImPassword");
    /**
     * Ordinals run 0 to 23 in declaration order, but property ids do not: fansNum is ordinal 8
     * with id 31, and userChannelShopAuthInfoId is ordinal 12 with id 33. UserInfoCursor writes
     * each value under its property id, so changing an id here changes which stored property
     * receives that value.
     */
    public static final Property<UserInfo> fansNum = new Property<>(__INSTANCE, 8, 31, Integer.TYPE, "fansNum");
    public static final Property<UserInfo> followerNum = new Property<>(__INSTANCE, 9, 11, String.class, "followerNum");
    public static final Property<UserInfo> nicknameisupdate = new Property<>(__INSTANCE, 10, 12, Boolean.TYPE, "nicknameisupdate");
    public static final Property<UserInfo> userRealAuthInfoId = new Property<>(__INSTANCE, 11, 13, Long.TYPE, "userRealAuthInfoId");
    public static final Property<UserInfo> userChannelShopAuthInfoId = new Property<>(__INSTANCE, 12, 33, Long.TYPE, "userChannelShopAuthInfoId");
    public static final Property<UserInfo> userShopRealAuthInfoId = new Property<>(__INSTANCE, 13, 14, Long.TYPE, "userShopRealAuthInfoId");
    public static final Property<UserInfo> aggreeOpenShopTime = new Property<>(__INSTANCE, 14, 15, Long.TYPE, "aggreeOpenShopTime");
    public static final Property<UserInfo> newRegUser = new Property<>(__INSTANCE, 15, 32, Boolean.TYPE, "newRegUser");
    public static final Property<UserInfo> provincename = new Property<>(__INSTANCE, 16, 19, String.class, "provincename");
    public static final Property<UserInfo> cityname = new Property<>(__INSTANCE, 17, 20, String.class, "cityname");
    public static final Property<UserInfo> areaname = new Property<>(__INSTANCE, 18, 21, String.class, "areaname");
    public static final Property<UserInfo> birthday = new Property<>(__INSTANCE, 19, 22, String.class, "birthday");
    public static final Property<UserInfo> goodsRateStar = new Property<>(__INSTANCE, 20, 27, Float.TYPE, "goodsRateStar");
    public static final Property<UserInfo> logisticsRateStar = new Property<>(__INSTANCE, 21, 28, Float.TYPE, "logisticsRateStar");
    public static final Property<UserInfo> customerRateStar = new Property<>(__INSTANCE, 22, 29, Float.TYPE, "customerRateStar");
    public static final Property<UserInfo> avgRateStar = new Property<>(__INSTANCE, 23, 30, Float.TYPE, "avgRateStar");
    /**
     * Listed in ordinal order, so each entry's index equals its ordinal; the array holds 24
     * entries, with id first.
     */
    @SuppressWarnings("unchecked")
    public static final Property<UserInfo>[] __ALL_PROPERTIES = new Property[]{
        id,
        nickname,
        account,
        avatar,
        personalsign,
        gender,
        gendername,
        thirdImPassword,
        fansNum,
        followerNum,
        nicknameisupdate,
        userRealAuthInfoId,
        userChannelShopAuthInfoId,
        userShopRealAuthInfoId,
        aggreeOpenShopTime,
        newRegUser,
        provincename,
        cityname,
        areaname,
        birthday,
        goodsRateStar,
        logisticsRateStar,
        customerRateStar,
        avgRateStar
    };
    public static final Property<UserInfo> __ID_PROPERTY = id;
    public static final Class<UserInfo> __ENTITY_CLASS = UserInfo.class;
    public static final CursorFactory<UserInfo> __CURSOR_FACTORY = new UserInfoCursor.Factory();
    static final UserInfoIdGetter __ID_GETTER = new UserInfoIdGetter();
    public static final String __DB_NAME = "UserInfo";
    /**
     * Numeric id 1 identifies this entity type in the store model. __DB_NAME and __ENTITY_NAME are
     * both "UserInfo".
     */
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "UserInfo";

    @Override
    @SuppressWarnings("unchecked")
    public Class<UserInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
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
    public Property<UserInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the public id field directly; both UserInfo_ and UserInfoCursor.getId go through this
     * getter.
     */
    static final class UserInfoIdGetter implements IdGetter<UserInfo> {
        @Override
        public long getId(UserInfo object) {
            return object.id;
        }
    }
}
