/*
 * Computes products of powers of fixed bases modulo a fixed modulus, base[0]^e[0] · base[1]^e[1] ·
 * … mod p. The factory only hands back a private implementation. That implementation builds a
 * table of repeated squares once, in its constructor, and never changes it afterwards, so each
 * later call to exponentiate just multiplies together the table entries picked out by the exponent
 * bits. A zero modulus makes BigInteger.mod throw ArithmeticException in the constructor.
 */
package com.ralbetia.math;

import java.math.BigInteger;
import java.util.List;

import javax.annotation.Nonnegative;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Factory of multi-exponentiators that precompute, for each base, its powers
 * <code>base^(2^i) mod p</code> for each <code>i</code> below the maximum bit
 * length of exponents.
 * 
 */
@ThreadSafe
public class DefaultMultiExponentiatorFactory implements MultiExponentiatorFactory {

	@Override
	public MultiExponentiator newMultiExponentiator(@Nonnegative List<BigInteger> bases,
			@Nonnegative BigInteger modulus, @Nonnegative int maximumBitLengthOfExponent) {
		return new PrecomputedMultiExponentiator(bases, modulus, maximumBitLengthOfExponent);
	}

	/**
	 * An immutable multi-exponentiator over precomputed powers of its bases.
	 */
	@ThreadSafe
	private static final class PrecomputedMultiExponentiator implements MultiExponentiator {

		private final List<BigInteger> _bases;

		private final BigInteger _modulus;

		private final int _maximumBitLengthOfExponent;

		/**
		 * <code>_powers[j][i] = base[j]^(2^i) mod p</code>.
		 */
		private final BigInteger[][] _powers;

		/**
		 * List.copyOf takes a snapshot of the bases, so later changes to the caller's list cannot
		 * drift out of step with the table. A maximum bit length of 0 leaves every row empty; then
		 * only zero exponents pass the range check.
		 */
		PrecomputedMultiExponentiator(List<BigInteger> bases, BigInteger modulus, int maximumBitLengthOfExponent) {
			_bases = List.copyOf(bases);
			_modulus = modulus;
			_maximumBitLengthOfExponent = maximumBitLengthOfExponent;
			_powers = new BigInteger[_bases.size()][maximumBitLengthOfExponent];
			for (int j = 0; j < _powers.length; j++) {
				// Each row starts from the base reduced mod p and squares it once per step. For
				// base 3 and p = 7 the row is 3, 2, 4, 2, ….
				BigInteger power = _bases.get(j).mod(modulus);
				for (int i = 0; i < maximumBitLengthOfExponent; i++) {
					_powers[j][i] = power;
					power = power.multiply(power).mod(modulus);
				}
			}
		}

		@Override
		public BigInteger modulus() {
			return _modulus;
		}

		@Override
		public List<BigInteger> bases() {
			return _bases;
		}

		@Override
		public int maximumBitLengthOfExponent() {
			return _maximumBitLengthOfExponent;
		}

		@Override
		public BigInteger exponentiate(@Nonnegative List<BigInteger> exps) {
			if (exps.size() != _bases.size()) {
				throw new IllegalArgumentException(
						"Expected " + _bases.size() + " exponents, got " + exps.size());
			}
			// This starts from 1 mod p rather than 1, so a modulus of 1 yields 0 even when every
			// exponent is zero.
			BigInteger product = BigInteger.ONE.mod(_modulus);
			for (int j = 0; j < _powers.length; j++) {
				final BigInteger exp = exps.get(j);
				// The range check keeps every index i below the row length. An exponent whose
				// bitLength equals the maximum is still accepted.
				if (exp.signum() < 0 || exp.bitLength() > _maximumBitLengthOfExponent) {
					throw new IllegalArgumentException("Exponent out of range :: " + exp);
				}
				// This is square-and-multiply over the table, with one multiplication per set bit.
				// For exponent 5 (binary 101) the product takes _powers[j][0] = b and
				// _powers[j][2] = b^4, giving b^5. Exponent zero has bitLength 0 and contributes
				// no factor.
				for (int i = 0; i < exp.bitLength(); i++) {
					if (exp.testBit(i)) {
						product = product.multiply(_powers[j][i]).mod(_modulus);
					}
				}
			}
			return product;
		}
	}
}
