package com.pelmevel.ide.uieditor.searchlist.codegen;

/**
 * A generic interface for all generators, generally JET code generators.
 */
public interface IJetGenerator {

    /**
     * Implement this method to return JET generated content.
     *
     * @param domainCode
     * @param controllerJet
     * @return - return generated string from the input.
     */
    public String generate(Object domainCode, Object controllerJet);

    /**
     * Generates code.
     * @param objScrInfo
     * @return - generated string
     */
    public String generate(Object objScrInfo);

}
