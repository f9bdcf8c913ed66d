/*
 * Describes the FavoriteIdsBean entity to ObjectBox: its entity id, its names, its three long
 * properties, and the cursor factory and id getter the store uses to create cursors and read ids.
 * The shared __INSTANCE is passed to MyObjectBox.builder() and to each Property, so the entity id
 * and property ids here must equal those in MyObjectBox.
 */
package com.belvitro.base.model.account;

/**
 * Properties for entity "FavoriteIdsBean". Can be used for QueryBuilder and for referencing DB names.
 */
public final class FavoriteIdsBean_ implements io.objectbox.EntityInfo<FavoriteIdsBean> {
    public static final String __DB_NAME = "FavoriteIdsBean";

    /**
     * Equals the 7 passed to entityBuilder.id for FavoriteIdsBean in MyObjectBox.
     */
    public static final int __ENTITY_ID = 7;

    public static final String __ENTITY_NAME = "FavoriteIdsBean";

    public static final Class<FavoriteIdsBean> __ENTITY_CLASS = FavoriteIdsBean.class;

    public static final io.objectbox.internal.CursorFactory<FavoriteIdsBean> __CURSOR_FACTORY = new FavoriteIdsBeanCursor.Factory();

    static final FavoriteIdsBeanIdGetter __ID_GETTER = new FavoriteIdsBeanIdGetter();

    /**
     * Declared before the Property fields because their constructors take it. Static fields are
     * initialized in textual order, so moving it below them would hand them null.
     */
    public final static FavoriteIdsBean_   __INSTANCE = new FavoriteIdsBean_ ();

    /**
     * The arguments are the entity, the ordinal in __ALL_PROPERTIES, the property id, the type and
     * the name, then true to mark the id property, followed by its database name.
     */
    public final static io.objectbox.Property<FavoriteIdsBean>  id                = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static io.objectbox.Property<FavoriteIdsBean>  goodsId           = new io.objectbox.Property<>(__INSTANCE, 1, 2, long.class, "goodsId");

    public final static io.objectbox.Property<FavoriteIdsBean>  userId            = new io.objectbox.Property<>(__INSTANCE, 2, 3, long.class, "userId");

    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<FavoriteIdsBean>[]  __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            goodsId,
            userId
    };

    public final static io.objectbox.Property<FavoriteIdsBean>  __ID_PROPERTY     = id;

    @Override
    public Class<FavoriteIdsBean> getEntityClass() {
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
    public io.objectbox.Property<FavoriteIdsBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<FavoriteIdsBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public io.objectbox.internal.CursorFactory<FavoriteIdsBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public io.objectbox.internal.IdGetter<FavoriteIdsBean> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Reads the ID of a {@link FavoriteIdsBean}.
     */
    static final class FavoriteIdsBeanIdGetter implements io.objectbox.internal.IdGetter<FavoriteIdsBean> {
        @Override
        public long getId(FavoriteIdsBean entity) {
            // An id of 0 means the object has not been stored yet.
            return entity.id;
        }
    }
}
