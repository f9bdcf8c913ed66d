/*
 * Writes AccountInfo objects into an ObjectBox store. put reads the three string properties,
 * passes them with their property ids to one native collect call, and stores the id it gets back
 * into userId, which serves as the object key. The property ids are cached from AccountInfo_ when
 * the class loads, and the nested Factory lets the store build a cursor for a given transaction.
 */
package com.belvitro.base.model.account;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class AccountInfoCursor extends Cursor<AccountInfo> {
    private final static AccountInfo_.AccountInfoIdGetter ID_GETTER = AccountInfo_.__ID_GETTER;

    private final static int __ID_name = AccountInfo_.name.id;
    private final static int __ID_avatar = AccountInfo_.avatar.id;
    private final static int __ID_token = AccountInfo_.token.id;

    public AccountInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AccountInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(AccountInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /** Note: this method may change the ID property of the entity object. */
    @Override
    public final long put(AccountInfo entity) {
        String name = entity.getName();
        // A zero id tells the collect call to skip that slot, so a null name is left out instead
        // of being written; avatar and token follow the same rule.
        int __id1 = name != null ? __ID_name : 0;
        String avatar = entity.getAvatar();
        int __id2 = avatar != null ? __ID_avatar : 0;
        String token = entity.getToken();
        int __id3 = token != null ? __ID_token : 0;

        // Only three string slots are filled; the byte-array and all numeric slots get id 0 and
        // are skipped, and both flags are set because this single call carries the whole object.
        long __assignedId = collect313311(cursor, entity.getUserId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, name, __id2, avatar, __id3, token, 0, null,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing back the key means an object saved with userId 0 ends up holding the new id the
        // store assigned.
        entity.setUserId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<AccountInfo> {
        @Override
        public Cursor<AccountInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AccountInfoCursor(tx, cursor, boxStore);
        }
    }
}
