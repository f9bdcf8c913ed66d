/*
 * Gives ObjectBox the static description of NewsIdsBean: entity id 6, its names, its three long
 * properties, and the cursor factory and id getter that let the store write objects and read their
 * ids. NewsIdsBeanCursor reads property ids from these fields and MyObjectBox registers
 * __INSTANCE, so every id here has to match the NewsIdsBean block in the model.
 */
package com.belvitro.base.model.account;

/**
 * Properties for entity "NewsIdsBean". Can be used for QueryBuilder and for referencing DB names.
 */
public final class NewsIdsBean_ implements io.objectbox.EntityInfo<NewsIdsBean> {
    public static final String __DB_NAME = "NewsIdsBean";

    /**
     * The same 6 as in entityBuilder.id(6, ...) for NewsIdsBean in MyObjectBox.
     */
    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "NewsIdsBean";

    public static final Class<NewsIdsBean> __ENTITY_CLASS = NewsIdsBean.class;

    public static final io.objectbox.internal.CursorFactory<NewsIdsBean> __CURSOR_FACTORY = new NewsIdsBeanCursor.Factory();

    static final NewsIdsBeanIdGetter __ID_GETTER = new NewsIdsBeanIdGetter();

    /**
     * Must be initialized before id, newsId and userId, whose constructors take it as their
     * entity.
     */
    public final static NewsIdsBean_   __INSTANCE = new NewsIdsBean_ ();

    /**
     * The final true and "id" mark this as the id property and give its database name. newsId and
     * userId use the shorter constructor.
     */
    public final static io.objectbox.Property<NewsIdsBean>  id            = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static io.objectbox.Property<NewsIdsBean>  newsId        = new io.objectbox.Property<>(__INSTANCE, 1, 2, long.class, "newsId");

    public final static io.objectbox.Property<NewsIdsBean>  userId        = new io.objectbox.Property<>(__INSTANCE, 2, 3, long.class, "userId");

    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<NewsIdsBean>[]  __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            newsId,
            userId
    };

    /**
     * The same object as id, so getIdProperty and __ALL_PROPERTIES[0] agree.
     */
    public final static io.objectbox.Property<NewsIdsBean>  __ID_PROPERTY     = id;

    @Override
    public Class<NewsIdsBean> getEntityClass() {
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
    public io.objectbox.Property<NewsIdsBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<NewsIdsBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public io.objectbox.internal.CursorFactory<NewsIdsBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public io.objectbox.internal.IdGetter<NewsIdsBean> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Reads the ID of a {@link NewsIdsBean}.
     */
    static final class NewsIdsBeanIdGetter implements io.objectbox.internal.IdGetter<NewsIdsBean> {
        @Override
        public long getId(NewsIdsBean entity) {
            // Read by NewsIdsBeanCursor.getId, and returns 0 until the object is first put.
            return entity.id;
        }
    }
}
