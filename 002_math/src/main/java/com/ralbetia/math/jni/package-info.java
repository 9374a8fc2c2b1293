/**
 * Declares method parameters in the jni package non-null by default for static analysis.
 */
@ParametersAreNonnullByDefault
package com.ralbetia.math.jni;

import javax.annotation.ParametersAreNonnullByDefault;
