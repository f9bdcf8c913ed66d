/*
 * Writes UserInfo entities to an ObjectBox store through the library's native cursor. put reads
 * every property from the entity and passes them over in four collect calls: the first is flagged
 * PUT_FLAG_FIRST and the last PUT_FLAG_COMPLETE. It then stores the returned id on the entity.
 * Property ids come from the constants in UserInfo_, and UserInfo_ hands the nested Factory to the
 * store so it can build a cursor for a transaction.
 */
package com.belvitro.base.model.account;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class UserInfoCursor extends Cursor<UserInfo> {
    private final static UserInfo_.UserInfoIdGetter ID_GETTER = UserInfo_.__ID_GETTER;

    /**
     * These are property ids, not ordinals: nickname resolves to 3 and fansNum to 31, though
     * fansNum is the ninth property.
     */
    private final static int __ID_nickname = UserInfo_.nickname.id;
    private final static int __ID_account = UserInfo_.account.id;
    private final static int __ID_avatar = UserInfo_.avatar.id;
    private final static int __ID_personalsign = UserInfo_.personalsign.id;
    private final static int __ID_gender = UserInfo_.gender.id;
    private final static int __ID_gendername = UserInfo_.gendername.id;
    private final static int __ID_thirdImPassword = UserInfo_.thirdImPassword.id;
    private final static int __ID_fansNum = UserInfo_.fansNum.id;
    private final static int __ID_followerNum = UserInfo_.followerNum.id;
    private final static int __ID_nicknameisupdate = UserInfo_.nicknameisupdate.id;
    private final static int __ID_userRealAuthInfoId = UserInfo_.userRealAuthInfoId.id;
    private final static int __ID_userChannelShopAuthInfoId = UserInfo_.userChannelShopAuthInfoId.id;
    private final static int __ID_userShopRealAuthInfoId = UserInfo_.userShopRealAuthInfoId.id;
    private final static int __ID_aggreeOpenShopTime = UserInfo_.aggreeOpenShopTime.id;
    private final static int __ID_newRegUser = UserInfo_.newRegUser.id;
    private final static int __ID_provincename = UserInfo_.provincename.id;
    private final static int __ID_cityname = UserInfo_.cityname.id;
    private final static int __ID_areaname = UserInfo_.areaname.id;
    private final static int __ID_birthday = UserInfo_.birthday.id;
    private final static int __ID_goodsRateStar = UserInfo_.goodsRateStar.id;
    private final static int __ID_logisticsRateStar = UserInfo_.logisticsRateStar.id;
    private final static int __ID_customerRateStar = UserInfo_.customerRateStar.id;
    private final static int __ID_avgRateStar = UserInfo_.avgRateStar.id;

    public UserInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return The ID of the newly inserted entity.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final long put(UserInfo entity) {
        String nickname = entity.nickname;
        // A slot with property id 0 is left unused, so a null string is skipped rather than
        // stored; every String below follows this pattern.
        int __id1 = nickname != null ? __ID_nickname : 0;
        String account = entity.getAccount();
        int __id2 = account != null ? __ID_account : 0;
        String avatar = entity.getAvatar();
        int __id3 = avatar != null ? __ID_avatar : 0;
        String personalsign = entity.getPersonalsign();
        int __id4 = personalsign != null ? __ID_personalsign : 0;

        // Key 0 is passed here and in the next two calls, since the entity id is only passed in
        // the final call.
        collect400000(cursor, 0L, PUT_FLAG_FIRST,
                __id1, nickname, __id2, account, __id3, avatar, __id4, personalsign);

        String gendername = entity.getGendername();
        int __id6 = gendername != null ? __ID_gendername : 0;
        String thirdImPassword = entity.getThirdImPassword();
        int __id7 = thirdImPassword != null ? __ID_thirdImPassword : 0;
        String followerNum = entity.getFollowerNum();
        int __id9 = followerNum != null ? __ID_followerNum : 0;
        String provincename = entity.getProvincename();
        int __id17 = provincename != null ? __ID_provincename : 0;

        // Flag 0 continues the put opened above, so these calls must stay between the FIRST and
        // COMPLETE calls.
        collect400000(cursor, 0L, 0,
                __id6, gendername, __id7, thirdImPassword, __id9, followerNum, __id17, provincename);

        String cityname = entity.getCityname();
        int __id18 = cityname != null ? __ID_cityname : 0;
        String areaname = entity.getAreaname();
        int __id19 = areaname != null ? __ID_areaname : 0;
        String birthday = entity.getBirthday();
        int __id20 = birthday != null ? __ID_birthday : 0;

        // Three strings, an unused byte-array slot, three longs, three ints, one float and an
        // unused double slot. Primitives always carry their real ids because they cannot be null,
        // and the boolean goes in as 1 or 0.
        collect313311(cursor, 0L, 0,
                __id18, cityname, __id19, areaname, __id20, birthday, 0, null, __ID_userRealAuthInfoId, entity.getUserRealAuthInfoId(),
                __ID_userChannelShopAuthInfoId, entity.getUserChannelShopAuthInfoId(), __ID_userShopRealAuthInfoId, entity.getUserShopRealAuthInfoId(),
                __ID_gender, entity.getGender(), __ID_fansNum, entity.getFansNum(), __ID_nicknameisupdate, entity.isNicknameisupdate() ? 1 : 0,
                __ID_goodsRateStar, entity.getGoodsRateStar(), 0, 0);

        // The final call passes entity.id as the key. newRegUser goes in as 1 or 0, the remaining
        // three star ratings fill float slots, and the trailing zeros leave three double slots
        // unused.
        long __assignedId = collect002033(cursor, entity.id, PUT_FLAG_COMPLETE,
                __ID_aggreeOpenShopTime, entity.getAggreeOpenShopTime(), __ID_newRegUser, entity.isNewRegUser() ? 1 : 0,
                __ID_logisticsRateStar, entity.getLogisticsRateStar(), __ID_customerRateStar, entity.getCustomerRateStar(), __ID_avgRateStar, entity.getAvgRateStar(),
                0, 0, 0, 0, 0, 0);

        // Writing the id back lets a later put of the same object update this entry instead of
        // inserting another.
        entity.id = __assignedId;

        return __assignedId;
    }

    static final class Factory implements CursorFactory<UserInfo> {
        @Override
        public Cursor<UserInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserInfoCursor(tx, cursor, boxStore);
        }
    }
}
