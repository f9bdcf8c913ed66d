/*
 * Builds the ObjectBox schema for the account package and a store builder that uses it. getModel
 * encodes eight entities, with their entity ids, property ids, types and flags, into bytes.
 * builder() passes those bytes to BoxStoreBuilder and registers the matching EntityInfo instance
 * for each entity. The ids and long values here must agree with the classes ending in an
 * underscore, for example FavoriteIdsBean_.__ENTITY_ID 7 and its property ids 1 to 3. The returned
 * builder is not yet built; the caller finishes the configuration and calls build.
 */
package com.belvitro.base.model.account;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /**
     * Registers one EntityInfo for each model entity, eight in all. Each one's entity id should
     * equal the id given to the same name in getModel.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(AccountInfo_.__INSTANCE);
        builder.entity(CouponDetailBean_.__INSTANCE);
        builder.entity(CouponIdsBean_.__INSTANCE);
        builder.entity(FavoriteIdsBean_.__INSTANCE);
        builder.entity(FollowIds_.__INSTANCE);
        builder.entity(NewsIdsBean_.__INSTANCE);
        builder.entity(SearchKey_.__INSTANCE);
        builder.entity(UserInfo_.__INSTANCE);
        return builder;
    }

    /**
     * Produces the model bytes handed to BoxStoreBuilder. Each entity block opens with
     * modelBuilder.entity, sets its id, lastPropertyId and flags, adds its properties, and closes
     * with entityDone before the next block begins.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // lastEntityId names the highest entity id in use together with its long value. Here 9 and
        // 631245141813232217L are exactly SearchKey's id pair below.
        modelBuilder.lastEntityId(9, 631245141813232217L);
        // Zero ids mean no index and no relation is declared, and none of the properties below add
        // one.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);


        // 账号表
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AccountInfo");
        // lastPropertyId repeats the highest property id and its long value, here token's pair (4,
        // 5917111014968471823L).
        entityBuilder.id(2, 4036888932447586531L).lastPropertyId(4, 5917111014968471823L);
        entityBuilder.flags(1);
        // The second argument is the type code: 1 boolean, 5 int, 6 long, 7 float, 8 double, 9
        // string. Flags 1|128 mark the id property and an id the application may set itself (an id
        // takes no not-null flag). Here userId serves as the key.
        entityBuilder.property("userId", 6).id(1, 3176569817302405429L).flags(1 | 128);
        entityBuilder.property("name", 9).id(2, 5346062002286013708L);
        entityBuilder.property("avatar", 9).id(3, 972600648884673550L);
        entityBuilder.property("token", 9).id(4, 5917111014968471823L);
        entityBuilder.entityDone();

        // 明细优惠券
        entityBuilder = modelBuilder.entity("CouponDetailBean");
        // lastPropertyId 10 matches the type property at the end of this entity.
        entityBuilder.id(8, 1678773174556667213L).lastPropertyId(10, 8635936007515906254L);
        entityBuilder.flags(1);
        // Every entity after AccountInfo has its own long "id" property with property id 1 as its
        // key.
        entityBuilder.property("id", 6).id(1, 693734037004634671L).flags(1 | 128);
        // Flag 4 (not null) appears on every primitive property but the id, and string properties
        // carry no flags.
        entityBuilder.property("couponId", 6).id(2, 5811528463404972844L).flags(4);
        entityBuilder.property("name", 9).id(3, 7235656561992905720L);
        entityBuilder.property("discountType", 5).id(4, 5186359614577983133L).flags(4);
        entityBuilder.property("discount", 8).id(5, 1487831714561837260L).flags(4);
        entityBuilder.property("min", 5).id(6, 968280901031023709L).flags(4);
        entityBuilder.property("total", 5).id(7, 770557982280327844L).flags(4);
        entityBuilder.property("remark", 9).id(8, 3509785974068741273L);
        entityBuilder.property("shopOwnerUserId", 6).id(9, 155562029589847075L).flags(4);
        entityBuilder.property("type", 5).id(10, 8635936007515906254L).flags(4);
        entityBuilder.entityDone();

        // 优惠券ids
        entityBuilder = modelBuilder.entity("CouponIdsBean");
        entityBuilder.id(5, 3774710490303571239L).lastPropertyId(4, 1265669060215363395L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 4931980809549771380L).flags(1 | 128);
        entityBuilder.property("couponId", 6).id(2, 8115657666385278646L).flags(4);
        entityBuilder.property("couponUserId", 6).id(3, 1666798778340820117L).flags(4);
        entityBuilder.property("userId", 6).id(4, 1265669060215363395L).flags(4);
        entityBuilder.entityDone();

        // 商品收藏
        entityBuilder = modelBuilder.entity("FavoriteIdsBean");
        // Entity id 7 and these three property ids are the values FavoriteIdsBean_ and
        // FavoriteIdsBeanCursor use.
        entityBuilder.id(7, 8279018000098330502L).lastPropertyId(3, 3800636810216863865L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 7551917048216033667L).flags(1 | 128);
        entityBuilder.property("goodsId", 6).id(2, 5042618333013907086L).flags(4);
        entityBuilder.property("userId", 6).id(3, 3800636810216863865L).flags(4);
        entityBuilder.entityDone();

        // 用户关注
        entityBuilder = modelBuilder.entity("FollowIds");
        entityBuilder.id(4, 3850060048436068862L).lastPropertyId(3, 6905267266851563809L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 3747224789142848055L).flags(1 | 128);
        entityBuilder.property("accountId", 6).id(2, 9176507825559341466L).flags(4);
        entityBuilder.property("userId", 6).id(3, 6905267266851563809L).flags(4);
        entityBuilder.entityDone();

        // 新闻收藏
        entityBuilder = modelBuilder.entity("NewsIdsBean");
        // NewsIdsBean's ids here, entity 6 and properties 1 to 3, are the ones NewsIdsBean_
        // declares.
        entityBuilder.id(6, 7344189676093512741L).lastPropertyId(3, 1101079848887932923L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 48804006307262425L).flags(1 | 128);
        entityBuilder.property("newsId", 6).id(2, 7972834706954082084L).flags(4);
        entityBuilder.property("userId", 6).id(3, 1101079848887932923L).flags(4);
        entityBuilder.entityDone();

        // 搜索关键字
        entityBuilder = modelBuilder.entity("SearchKey");
        // Property ids need not follow declaration order. accountId has id 4 and key has id 2,
        // SearchKey_ uses the same ids, and id 3 appears on no property.
        entityBuilder.id(9, 631245141813232217L).lastPropertyId(4, 8072275817471309525L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 5616716959001216706L).flags(1 | 128);
        entityBuilder.property("accountId", 6).id(4, 8072275817471309525L).flags(4);
        entityBuilder.property("key", 9).id(2, 4352341912292159582L);
        entityBuilder.entityDone();

        // 用户信息
        entityBuilder = modelBuilder.entity("UserInfo");
        // The highest property id here is 33 (userChannelShopAuthInfoId), which lastPropertyId
        // repeats even though the properties are not listed in id order. Ids between 1 and 33 that
        // appear nowhere below belong to no property.
        entityBuilder.id(1, 7273375202379001317L).lastPropertyId(33, 4673216492172601734L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2493583486785223712L).flags(1 | 128);
        entityBuilder.property("nickname", 9).id(3, 348659956221759334L);
        entityBuilder.property("account", 9).id(4, 7180424900952523826L);
        entityBuilder.property("avatar", 9).id(5, 3474091008466857462L);
        entityBuilder.property("personalsign", 9).id(6, 1585426767237446225L);
        entityBuilder.property("gender", 5).id(7, 9068314458713702086L).flags(4);
        entityBuilder.property("gendername", 9).id(8, 7265219027114404403L);
        entityBuilder.property("thirdImPassword", 9).id(9, 8999985475829917314L);
        entityBuilder.property("fansNum", 5).id(31, 7030071922661963321L).flags(4);
        entityBuilder.property("followerNum", 9).id(11, 8804255037976147760L);
        entityBuilder.property("nicknameisupdate", 1).id(12, 1612598371965514508L).flags(4);
        entityBuilder.property("userRealAuthInfoId", 6).id(13, 6299346866063797108L).flags(4);
        entityBuilder.property("userChannelShopAuthInfoId", 6).id(33, 4673216492172601734L).flags(4);
        entityBuilder.property("userShopRealAuthInfoId", 6).id(14, 3275491499811182379L).flags(4);
        entityBuilder.property("aggreeOpenShopTime", 6).id(15, 2664290279025604903L).flags(4);
        entityBuilder.property("newRegUser", 1).id(32, 6190646691024517071L).flags(4);
        entityBuilder.property("provincename", 9).id(19, 943191677452368878L);
        entityBuilder.property("cityname", 9).id(20, 7098802638995296655L);
        entityBuilder.property("areaname", 9).id(21, 7931303613625800653L);
        entityBuilder.property("birthday", 9).id(22, 3070619494934435418L);
        entityBuilder.property("goodsRateStar", 7).id(27, 4352846366214241951L).flags(4);
        entityBuilder.property("logisticsRateStar", 7).id(28, 8548931526829442512L).flags(4);
        entityBuilder.property("customerRateStar", 7).id(29, 5462611874912207717L).flags(4);
        entityBuilder.property("avgRateStar", 7).id(30, 8398802844835653205L).flags(4);
        entityBuilder.entityDone();

        // build() turns the collected entities into the byte array that builder() passes to the
        // BoxStoreBuilder constructor.
        return modelBuilder.build();
    }
}
