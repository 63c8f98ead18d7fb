/*
 * Checks how HwListEntity, parsed through JsonParser, and the JSONObject constructor of
 * UserInfoVipPowerEntity handle absent, malformed or non-bean input. Each test parses literal JSON
 * and asserts on the resulting getters.
 */
package com.lanvifen.studentshd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.usercenter.entity.UserInfoVipPowerEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Beans read from the server's JSON with a field missing or of an odd form. */
@RunWith(RobolectricTestRunner.class)
public class EntityParseTest {
    @Test
    public void finishedCountReadsZeroWhenMissingOrNoNumber() {
        assertEquals(3, JsonParser.parseObject("{\"finishCntNum\":\"3\"}", HwListEntity.class).getFinishCntNum());
        // A string that is not a plain integer, as "3/5", is expected to give 0 rather than throw,
        // the same as the missing key on the next line.
        assertEquals(0, JsonParser.parseObject("{\"finishCntNum\":\"3/5\"}", HwListEntity.class).getFinishCntNum());
        assertEquals(0, JsonParser.parseObject("{}", HwListEntity.class).getFinishCntNum());
    }

    @Test
    public void listWhoseItemsAreNoBeansIsNull() {
        // When the array's items are strings rather than objects, parseList is expected to return
        // null for the whole list, not an empty list.
        assertNull(JsonParser.parseList("[\"3/5\"]", HwListEntity.class));
    }

    @Test
    public void vipPowerIsReadWhenWellFormedAndDroppedOtherwise() throws Exception {
        UserInfoVipPowerEntity vip = new UserInfoVipPowerEntity(
                new JSONObject("{\"vipStatus\":true,\"power\":{\"homework\":1767225600}}"));
        assertEquals(1767225600L, vip.getPower().homework);
        // With no vip_type key in the JSON the getter yields an empty string, not null.
        assertEquals("", vip.getVip_type());

        assertNull(new UserInfoVipPowerEntity(new JSONObject("{\"vipStatus\":true}")).getPower());
        // A homework value that is text rather than a number is expected to leave the whole power
        // null, like the missing power on the line above.
        assertNull(new UserInfoVipPowerEntity(
                new JSONObject("{\"power\":{\"homework\":\"next year\"}}")).getPower());
    }
}
