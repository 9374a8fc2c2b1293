package com.ralbetia.crypto.configuration;

/**
 * An abstract configuration for all JCE crypto objects.
 * 
 * @param <T>
 *            The crypto object that is configured with the algorithm and
 *            provider definitions.
 */
public abstract class AbstractCryptoProperties<T> {

    /**
     * @return the algorithm to be used by the JCE crypto object.
     */
    public abstract String getAlgorithm();

    /**
     * @return the provider to be used.
     */
    public abstract String getProvider();

}
