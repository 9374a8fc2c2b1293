/**
 * Marks method parameters in this package non-null unless a parameter is annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com.ralbetia.math;

import javax.annotation.ParametersAreNonnullByDefault;
