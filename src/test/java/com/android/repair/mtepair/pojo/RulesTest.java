/*
 * Plain JUnit checks, with no Robolectric runner, of ID number validation, date parsing, order
 * status text, and worker rank and good-review rate.
 */
package com.android.repair.mtepair.pojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.repair.mtepair.utils.StringUtil;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

/** The plain rules the screens rest on (no Android classes involved). */
public class RulesTest {

	@Test
	public void idCardNumbers() {
		// Both cases of the X check character pass because the last character is upper-cased
		// before it is compared.
		assertTrue(StringUtil.IDCardValidate("11010519491231002X"));
		assertTrue(StringUtil.IDCardValidate("11010519491231002x"));
		assertFalse("wrong check character", StringUtil.IDCardValidate("110105194912310021"));
		assertFalse("no 30 February", StringUtil.IDCardValidate("11010519490230002X"));
		// A 15-digit number has 19 prefixed to its six date digits, so 491231 is checked as
		// 19491231.
		assertTrue(StringUtil.IDCardValidate("110105491231002"));
		assertFalse("15 digits, month 13", StringUtil.IDCardValidate("110105491331002"));
		// Sixteen digits match neither accepted length, and the empty string fails the same way.
		assertFalse(StringUtil.IDCardValidate("1101051949123100"));
		assertFalse(StringUtil.IDCardValidate(""));
	}

	@Test
	public void orderDatesAndStatus() {
		// GregorianCalendar months count from 0, so 5 is June, matching the 06 in the text.
		assertEquals(new GregorianCalendar(2024, 5, 2, 15, 30, 0).getTime(), StringUtil.formatDate("2024-06-02 15:30:00"));
		// Wrong separators and null both give the epoch instead of throwing.
		assertEquals(new Date(0), StringUtil.formatDate("2024/06/02"));
		assertEquals(new Date(0), StringUtil.formatDate(null));

		RepairOrder order = new RepairOrder();
		order.zhuangtai = "2";
		// With zhuangtai "2" and status unset, the status reads 2; once status is 6, the text
		// follows status even though zhuangtai is unchanged.
		assertEquals(2, order.getStatus());
		assertEquals("进行中", order.getStatusStr());
		order.status = 6;
		assertEquals("已支付", order.getStatusStr());
		order.status = 0;
		order.zhuangtai = "已完成";
		// A non-numeric zhuangtai gives -1 and 未知, and so does an unmapped number such as 9.
		assertEquals(-1, order.getStatus());
		assertEquals("未知", order.getStatusStr());
		order.zhuangtai = "9";
		assertEquals("未知", order.getStatusStr());
	}

	@Test
	public void workerRankAndGoodRate() {
		User user = new User();
		// good[i], bad[i] and rank[i] form one case each: 768 good and 0 bad gives 九段, while 767
		// gives 八段.
		int[] good = { 768, 767, 12, 3, 2, 0, 0 };
		int[] bad = { 0, 0, 0, 0, 0, 2, 3 };
		String[] rank = { "九段", "八段", "三段", "一段", "一级", "一级", "二级" };
		for (int i = 0; i < rank.length; i++) {
			user.haopingjia = good[i];
			user.chapingjia = bad[i];
			assertEquals(good[i] + "-" + bad[i], rank[i], user.getDuanweiStr());
		}
		user.haopingjia = 0;
		user.chapingjia = 0;
		// With no reviews at all, the rate is expected to be 0 rather than a division failure.
		assertEquals("no votes yet", 0, user.getHaopinglu(), 0);
		user.haopingjia = 3;
		user.zhongpingjia = 1;
		// Three good reviews and one neutral give 75, so neutral reviews count in the denominator.
		assertEquals(75, user.getHaopinglu(), 0.001);
	}
}
