/*
 * Describes the SearchKey entity to ObjectBox: entity id 9, its names, the long id and accountId
 * and the string key, along with the cursor factory and id getter the store uses. SearchKeyCursor
 * takes its property ids from the static properties and MyObjectBox registers __INSTANCE, so the
 * ids must match the SearchKey block there.
 */
package com.belvitro.base.model.account;

/**
 * Properties for entity "SearchKey". Can be used for QueryBuilder and for referencing DB names.
 */
public final class SearchKey_ implements io.objectbox.EntityInfo<SearchKey> {
    public static final String __DB_NAME = "SearchKey";

    /**
     * Equal to the entity id in MyObjectBox's SearchKey block and to the id passed to lastEntityId
     * there.
     */
    public static final int __ENTITY_ID = 9;

    public static final String __ENTITY_NAME = "SearchKey";

    public static final Class<SearchKey> __ENTITY_CLASS = SearchKey.class;

    public static final io.objectbox.internal.CursorFactory<SearchKey> __CURSOR_FACTORY = new SearchKeyCursor.Factory();

    static final SearchKeyIdGetter __ID_GETTER = new SearchKeyIdGetter();

    /**
     * Placed above the properties because each Property constructor is given this instance during
     * static initialization.
     */
    public final static SearchKey_   __INSTANCE = new SearchKey_ ();

    public final static io.objectbox.Property<SearchKey>  id            = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Ordinal and property id differ here. accountId is second in __ALL_PROPERTIES (ordinal 1) but
     * has property id 4, the id MyObjectBox assigns it.
     */
    public final static io.objectbox.Property<SearchKey>  accountId     = new io.objectbox.Property<>(__INSTANCE, 1, 4, long.class, "accountId");

    /**
     * Ordinal 2 with property id 2. Because its type is String.class, SearchKeyCursor sends it
     * through a string slot.
     */
    public final static io.objectbox.Property<SearchKey>  key           = new io.objectbox.Property<>(__INSTANCE, 2, 2, String.class, "key");

    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<SearchKey>[]  __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            accountId,
            key
    };

    public final static io.objectbox.Property<SearchKey>  __ID_PROPERTY     = id;

    @Override
    public Class<SearchKey> getEntityClass() {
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
    public io.objectbox.Property<SearchKey>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<SearchKey> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public io.objectbox.internal.CursorFactory<SearchKey> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public io.objectbox.internal.IdGetter<SearchKey> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Reads the ID of a {@link SearchKey}.
     */
    static final class SearchKeyIdGetter implements io.objectbox.internal.IdGetter<SearchKey> {
        @Override
        public long getId(SearchKey entity) {
            return entity.id;
        }
    }
}
