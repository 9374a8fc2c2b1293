package com.ralbetia.crypto.configuration;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * An abstract class to be extended by all JCE crypto object factories.
 * 
 * @param <T>
 *            The crypto object.
 * @param <S>
 *            The configuration definitions.
 * 
 * 
 */
public abstract class AbstractCryptoFactory<T, S extends AbstractCryptoProperties<T>> {

    /**
     * Configuration for this factory.
     */
    protected final S _properties;

    /**
     * Initialize this factory with the specified properties.
     * 
     * @param properties
     *            configuration for the crypto object.
     */
    public AbstractCryptoFactory(final S properties) {
        // The properties must be assigned before get() runs, because get() reads them.
        _properties = properties;

        // to check the crypto algorithm and provider are supported
        get();
    }

    /**
     * Obtains a crypto object with the input configuration.
     * 
     * @return the crypto object.
     */
    protected final T get() {
        // A null provider selects the provider-less lookup. Any other value, including an empty
        // string, is passed through as a provider name.
        try {
            if (_properties.getProvider() == null) {
                return innerGet(_properties.getAlgorithm());
            } else {
                return innerGet(_properties.getAlgorithm(),
                    _properties.getProvider());
            }
        } catch (NoSuchAlgorithmException nsae) {
            // Checked lookup failures become IllegalStateException, so construction fails fast on
            // a bad configuration.
            throw new IllegalStateException(nsae);
        } catch (NoSuchProviderException nspe) {
            throw new IllegalStateException(nspe);
        }
    }

    /**
     * Obtains a crypto object with the given properties.
     * 
     * @param algorithm
     *            Algorithm to be used to build the crypto object.
     * @param provider
     *            The Security Provider to be used to build the crypto object.
     * @return the crypto object.
     * @throws NoSuchAlgorithmException
     *             thrown by the engine getInstance method.
     * @throws NoSuchProviderException
     *             thrown by the engine getInstance method.
     */
    protected abstract T innerGet(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException;

    /**
     * Obtains a crypto object with the given properties. Delegates in the engine's getInstance method
     * 
     * @param algorithm
     *            Algorithm to be used to build the crypto object.
     * @return the crypto object.
     * @throws NoSuchAlgorithmException
     *             thrown by the engine getInstance method.
     */
    protected abstract T innerGet(String algorithm)
            throws NoSuchAlgorithmException;

    /**
     * To be used by the subclasses.
     * 
     * @return the crypto object.
     */
    public T create() {
        // Returns a new instance on every call. Nothing is cached, so callers do not share mutable
        // crypto state.
        return get();
    }

}
