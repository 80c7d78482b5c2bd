/*
 * Checks conversion of amounts to Chinese capital numerals and decimal formatting of numbers.
 */
package ToolsApi.zxy.com.util.number;

import static org.junit.Assert.*;

import org.junit.Test;

public class VMoneyTest {

	@Test
	public void amountsInChineseCapitals() throws Exception {
		// Each run of zero digits becomes one 零: 10010 gives 壹万零壹拾元 and 0.05 adds 零伍分. Whole
		// amounts end in 整, and 1e17 returns a message instead of throwing.
		assertEquals("壹万零壹拾元零伍分", VMoney.toUpperCaseCH(10010.05));
		assertEquals("壹拾万元零柒分", VMoney.toUpperCaseCH(100000.07));
		assertEquals("壹亿零壹元整", VMoney.toUpperCaseCH(100000001));
		assertEquals("壹仟零伍元整", VMoney.toUpperCaseCH(1005));
		assertEquals("负壹仟贰佰叁拾肆元伍角", VMoney.toUpperCaseCH(-1234.5));
		assertEquals("零元整", VMoney.toUpperCaseCH(0));
		assertEquals("伍角陆分", VMoney.toUpperCaseCH(0.56));
		assertEquals("金额超万万亿,无法获取有效单位", VMoney.toUpperCaseCH(1e17));
	}

	@Test
	public void formatsNumbers() {
		// A null pattern gives the plain number; a pattern follows DecimalFormat rules, rounding
		// 1234.567 to 1,234.57.
		assertEquals("1234.5", VNumberOp.formatNumber(1234.5, null));
		assertEquals("3.00", VNumberOp.formatNumber(3, "#0.00"));
		assertEquals("1,234.57", VNumberOp.formatNumber(1234.567, "#,##0.00"));
	}
}
