/*
 * Checks the display-name rules of UserInfoUtil. getName takes the remark, then the nickname, then
 * the uid, treating null and "" alike and giving "" when all are empty. getNameWithDb takes the
 * name it is given, then the stored remark, then the nickname passed in, then the stored nickname,
 * and finally the uid.
 */
package com.gj.basemodule.utils;

import com.gj.basemodule.db.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserInfoUtilTest {
    @Test
    public void nameIsRemarkThenNicknameThenUid() {
        assertEquals("Bob's remark", UserInfoUtil.getName("Bob", "Bob's remark", "7"));
        assertEquals("Bob", UserInfoUtil.getName("Bob", "", "7"));
        assertEquals("7", UserInfoUtil.getName("", null, "7"));
        assertEquals("", UserInfoUtil.getName(null, null, null));
    }

    @Test
    public void nameWithDbReadsTheStoredUser() {
        // The rows go straight into the user_info table with SQL. Uid 9 has no remark, so its
        // nickname rules are tested alone.
        AppDatabase.getAppDataBase().getWritableDatabase().execSQL(
                "INSERT INTO user_info (uid, nickname, remark) VALUES (?, ?, ?)", new Object[]{"8", "Ann", "Annie"});
        AppDatabase.getAppDataBase().getWritableDatabase().execSQL(
                "INSERT INTO user_info (uid, nickname) VALUES (?, ?)", new Object[]{"9", "Cat"});
        assertEquals("given", UserInfoUtil.getNameWithDb("8", "Ann", "given"));
        assertEquals("Annie", UserInfoUtil.getNameWithDb("8", "Ann", null));
        // With no stored remark, the nickname passed in ("Cathy") wins over the stored one
        // ("Cat"). Compare uid 8, where the stored remark "Annie" wins over "Ann".
        assertEquals("Cathy", UserInfoUtil.getNameWithDb("9", "Cathy", null));
        assertEquals("Cat", UserInfoUtil.getNameWithDb("9", null, null));
        assertEquals("10", UserInfoUtil.getNameWithDb("10", null, null));
    }
}
