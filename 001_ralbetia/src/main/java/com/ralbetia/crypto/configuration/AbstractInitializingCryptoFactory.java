package com.ralbetia.crypto.configuration;

/**
 * An abstract class to be extended by crypto object factories that require additional initialization to be usable.
 * 
 * @param <T>
 *            Crypto object type being created by the factory.
 * @param <S>
 *            The configuration definitions.
 * 
 * 
 */
public abstract class AbstractInitializingCryptoFactory<T, S extends AbstractCryptoProperties<T>>
        extends AbstractCryptoFactory<T, S> {

    /**
     * The super constructor calls get() only, not init(). The constructor check does not validate
     * the init parameters.
     */
    public AbstractInitializingCryptoFactory(S properties) {
        super(properties);
    }

    /**
     * Initialize the crypto object.
     * 
     * @param t
     *            the crypto object to initialize.
     */
    protected abstract void init(T t);

    /**
     * Each created object is initialized before it is handed out, so callers never receive an
     * uninitialized instance.
     */
    @Override
    public T create() {
        T t = get();
        init(t);
        return t;
    }
}
