/*
 * Describes the AccountInfo entity to ObjectBox: its class and names, its entity id, its four
 * properties, which one is the key, how to read that key, and which factory makes cursors. The
 * store reads these through the EntityInfo getters, and AccountInfoCursor takes its property ids
 * from the Property fields here.
 */
package com.belvitro.base.model.account;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class AccountInfo_ implements EntityInfo<AccountInfo> {

    public static final Class<AccountInfo> __ENTITY_CLASS = AccountInfo.class;
    public static final String __ENTITY_NAME = "AccountInfo";
    public static final int __ENTITY_ID = 2;
    public static final String __DB_NAME = "AccountInfo";
    public static final CursorFactory<AccountInfo> __CURSOR_FACTORY = new AccountInfoCursor.Factory();
    @Internal
    static final AccountInfoIdGetter __ID_GETTER = new AccountInfoIdGetter();
    /**
     * Must be initialized before the Property fields below, which pass it in; static fields run in
     * textual order, so moving this line lower would hand them null.
     */
    public static final AccountInfo_ __INSTANCE = new AccountInfo_();

    /**
     * The arguments are the entity info, ordinal 0, property id 1, type and name; the true flag
     * marks userId as the id property, matching __ID_PROPERTY.
     */
    public static final Property<AccountInfo> userId = new Property<>(__INSTANCE, 0, 1, long.class, "userId", true,
            "userId");
    public static final Property<AccountInfo> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");
    public static final Property<AccountInfo> avatar = new Property<>(__INSTANCE, 2, 3, String.class, "avatar");
    public static final Property<AccountInfo> token = new Property<>(__INSTANCE, 3, 4, String.class, "token");

    @SuppressWarnings("unchecked")
    public static final Property<AccountInfo>[] __ALL_PROPERTIES = new Property[] {
            userId,
            name,
            avatar,
            token
    };
    public static final Property<AccountInfo> __ID_PROPERTY = userId;

    @Override
    public Class<AccountInfo> getEntityClass() {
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
    public Property<AccountInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<AccountInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<AccountInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AccountInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Returns a literal that must stay equal to __ENTITY_ID.
        return 2;
    }

    @Internal
    static final class AccountInfoIdGetter implements IdGetter<AccountInfo> {
        @Override
        public long getId(AccountInfo object) {
            // The key is the user id, so a put overwrites userId with the assigned id.
            return object.getUserId();
        }
    }
}
