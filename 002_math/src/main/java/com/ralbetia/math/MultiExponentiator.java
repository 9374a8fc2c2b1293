package com.ralbetia.math;

import java.math.BigInteger;
import java.util.List;

import javax.annotation.Nonnegative;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Precomputation based multi-exponent processor.
 * <p>
 * Generally speaking, a multi-exponentiator calculates the product
 * <code>base[0]^exp[0] x base[1]^exp[1] x ...x base[n-1]^exp[n-1] mod p</code>.
 * 
 */
@ThreadSafe
public interface MultiExponentiator {

	/**
	 * The modulus previously supplied to the issuing factory while creating
	 * this instance.
	 * 
	 * @return the modulus previously supplied to the factory class
	 */
	@Nonnegative
	BigInteger modulus();

	/**
	 * The bases previously supplied to the issuing factory while creating this
	 * instance with the same order of supplier.
	 * 
	 * @return the bases previously supplied to the factory class with the same
	 *         order
	 */
	@Nonnegative
	List<BigInteger> bases();

	/**
	 * The maximum bit length of the exponent supported by the exponent method.
	 * 
	 * @return the maximum bit length of the exponent supported by the exponent
	 *         method
	 */
	@Nonnegative
	int maximumBitLengthOfExponent();

	/**
	 * This method computes the product <code>base[0]^exp[0] x base[1]^exp[1] x
	 * ... x base[n-1]^exp[n-1] mod p</code>.
	 * 
	 * @param exps
	 *            the exps list
	 * @return the product of all raised bases
	 */
	@Nonnegative
	BigInteger exponentiate(@Nonnegative List<BigInteger> exps);
}
