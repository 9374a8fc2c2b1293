/*
 * Checks the precomputed exponentiator against BigInteger.modPow. It also checks that exponentiate
 * rejects inputs outside what its constructor prepared: a wrong count of exponents, a negative
 * exponent, or an exponent longer than 64 bits.
 */
package com.ralbetia.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigInteger;
import java.util.List;

import org.junit.jupiter.api.Test;

class DefaultMultiExponentiatorFactoryTest {

	private static final BigInteger P = BigInteger.valueOf(1_000_000_007);

	/**
	 * The third base is larger than P, so this exercises the reduction mod p done before squaring.
	 */
	private static final List<BigInteger> BASES = List.of(BigInteger.valueOf(2), BigInteger.valueOf(123_456_789),
			BigInteger.valueOf(999_999_999_999L));

	private final MultiExponentiator _exponentiator = new DefaultMultiExponentiatorFactory()
			.newMultiExponentiator(BASES, P, 64);

	@Test
	void productOfPowersMatchesModPow() {
		// 2^64 − 1 has exactly 64 bits, the largest exponent accepted. The zero exponent must
		// contribute no factor.
		List<BigInteger> exps = List.of(BigInteger.valueOf(1_000_003), BigInteger.ZERO,
				BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE));
		BigInteger expected = BigInteger.ONE;
		for (int j = 0; j < BASES.size(); j++) {
			expected = expected.multiply(BASES.get(j).modPow(exps.get(j), P)).mod(P);
		}
		assertEquals(expected, _exponentiator.exponentiate(exps));
	}

	@Test
	void rejectsExponentsTheBasesOrPrecomputationDoNotCover() {
		// Two exponents for three bases fail the size check.
		assertThrows(IllegalArgumentException.class,
				() -> _exponentiator.exponentiate(List.of(BigInteger.ONE, BigInteger.ONE)));
		assertThrows(IllegalArgumentException.class,
				() -> _exponentiator.exponentiate(List.of(BigInteger.ONE, BigInteger.ONE.negate(), BigInteger.ONE)));
		// 2^64 has bitLength 65, one more than the table covers.
		assertThrows(IllegalArgumentException.class,
				() -> _exponentiator.exponentiate(List.of(BigInteger.ONE.shiftLeft(64), BigInteger.ONE, BigInteger.ONE)));
	}
}
