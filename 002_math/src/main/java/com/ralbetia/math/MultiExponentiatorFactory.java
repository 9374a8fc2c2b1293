package com.ralbetia.math;

import java.math.BigInteger;
import java.util.List;

import javax.annotation.Nonnegative;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Factory of precomputation based multi-exponent processors.
 * <p>
 * Generally speaking, a multi-exponentiator calculates the product
 * <code>base[0]^exp[0] x base[1]^exp[1] x ...x base[n-1]^exp[n-1] mod p</code>
 * .
 * 
 */
@ThreadSafe
public interface MultiExponentiatorFactory {

	/**
	 * This method creates a new multi-exponentiator.
	 * 
	 * @param bases
	 *            the vector of base supplied
	 * @param modulus
	 *            the number defining the group
	 * @param maximumBitLengthOfExponent
	 *            the maximum bit length of expected exponents
	 * @return a new multi-exponentiator
	 */
	MultiExponentiator newMultiExponentiator(@Nonnegative List<BigInteger> bases,
			@Nonnegative BigInteger modulus, @Nonnegative int maximumBitLengthOfExponent);
}
