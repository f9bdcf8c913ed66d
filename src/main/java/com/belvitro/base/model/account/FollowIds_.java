/*
 * Entity metadata for FollowIds. ObjectBox reads the names, entity id 4, the three long
 * properties, the cursor factory and the id getter through the EntityInfo methods, and
 * FollowIdsCursor reads its property ids from the static Property fields. __INSTANCE is registered
 * in MyObjectBox.builder(), whose model must list the same ids.
 */
package com.belvitro.base.model.account;

/**
 * Properties for entity "FollowIds". Can be used for QueryBuilder and for referencing DB names.
 */
public final class FollowIds_ implements io.objectbox.EntityInfo<FollowIds> {
    public static final String __DB_NAME = "FollowIds";

    /**
     * Must equal the 4 in entityBuilder.id(4, ...) for FollowIds in MyObjectBox.
     */
    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "FollowIds";

    public static final Class<FollowIds> __ENTITY_CLASS = FollowIds.class;

    public static final io.objectbox.internal.CursorFactory<FollowIds> __CURSOR_FACTORY = new FollowIdsCursor.Factory();

    static final FollowIdsIdGetter __ID_GETTER = new FollowIdsIdGetter();

    /**
     * Kept above the properties because each Property constructor receives it and Java runs static
     * initializers from top to bottom.
     */
    public final static FollowIds_   __INSTANCE = new FollowIds_ ();

    public final static io.objectbox.Property<FollowIds>  id              = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Ordinal 1 gives its place in __ALL_PROPERTIES. Property id 2 is the value FollowIdsCursor
     * passes to the native put.
     */
    public final static io.objectbox.Property<FollowIds>  accountId       = new io.objectbox.Property<>(__INSTANCE, 1, 2, long.class, "accountId");

    public final static io.objectbox.Property<FollowIds>  userId          = new io.objectbox.Property<>(__INSTANCE, 2, 3, long.class, "userId");

    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<FollowIds>[]  __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            accountId,
            userId
    };

    public final static io.objectbox.Property<FollowIds>  __ID_PROPERTY     = id;

    @Override
    public Class<FollowIds> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public io.objectbox.Property<FollowIds>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<FollowIds> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public io.objectbox.internal.CursorFactory<FollowIds> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public io.objectbox.internal.IdGetter<FollowIds> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Reads the ID of a {@link FollowIds}.
     */
    static final class FollowIdsIdGetter implements io.objectbox.internal.IdGetter<FollowIds> {
        @Override
        public long getId(FollowIds entity) {
            // Returns the raw field, which is 0 for an object that was never put.
            return entity.id;
        }
    }
}
