/*
 * Holds metadata for rules backed by a Java class named in 'impl', optionally paired with a
 * client-side function named in 'jsImpl'. parseElement reads both attributes after the base class
 * has set the input type. getValidationRule loads and instantiates the class, or builds a
 * pass-through rule for JavascriptClient input. registerValidationRule registers the rule through
 * the base class and then links the JS function in a JavaScript container registry. Extending
 * rules inherit both names and may not set either.
 */
package com.obbenor.security.dv.metadata;

import com.obbenor.security.dv.ISCRuleRegistry;
import com.obbenor.security.dv.ISCValidationRule;
import com.obbenor.security.dv.SCBaseValidationRule;
import com.obbenor.security.dv.SCDVUtils;
import com.obbenor.security.dv.SCValidationContext;
import com.obbenor.security.dv.SCValidationException;
import com.obbenor.security.dv.SCValidator;
import com.obbenor.security.dv.web.SCUIClassLoaderHelper;
import com.obbenor.security.dv.web.SCUIJavascriptRuleContainerRegistry;

import org.w3c.dom.Element;

public class SCJavaRuleMetadata extends SCRuleMetadata {
    private String impl;
    private String jsImpl;

    public SCJavaRuleMetadata() {

    }

    public String getImpl() {
        return this.impl;
    }

    public void setImpl(String impl) {
        this.impl = impl;
    }

    public String getJSImpl() {
        return this.jsImpl;
    }

    public void setJSImpl(String jsImpl) {
        this.jsImpl = jsImpl;
    }

    public void parseElement(Element ruleEl) {
        super.parseElement(ruleEl);

        String impl = ruleEl.getAttribute("impl");
        String jsImpl = ruleEl.getAttribute("jsImpl");
        // For JavascriptClient input the Java class is not used: jsImpl falls back to impl and
        // impl becomes the '_DUMMY_' marker. Example: impl='checkZip' with no jsImpl gives
        // jsImpl='checkZip' and impl='_DUMMY_'.
        if ("JavascriptClient".equals(this.getInputType())) {
            if (SCDVUtils.isVoid(jsImpl))
                jsImpl = impl;
            if (SCDVUtils.isVoid(jsImpl)) // check for empty again
                throw new RuntimeException("For java rules, non empty 'impl' attribute is required.");
            impl = "_DUMMY_";
        }
        // This is reached for other input types and for abstract rules, whose input type is null,
        // so all of these need a non-empty impl.
        if (SCDVUtils.isVoid(impl))
            throw new RuntimeException("For java rules, non empty 'impl' attribute is required.");
        this.setImpl(impl);
        if (!SCDVUtils.isVoid(jsImpl))
            this.setJSImpl(jsImpl);
    }

    public SCJavaRuleMetadata applyExtension(Element extensionElement) {
        SCJavaRuleMetadata newRuleMetadata = new SCJavaRuleMetadata();
        this.applyExtension(newRuleMetadata, extensionElement);
        return newRuleMetadata;
    }

    public void applyExtension(SCRuleMetadata newRuleMetadata, Element extensionElement) {
        // The attribute checks run before the base extension, so a rejected element leaves
        // newRuleMetadata without an id or input attributes.
        if (!(newRuleMetadata instanceof SCJavaRuleMetadata))
            throw new RuntimeException("Mismatch between rule type classes.");

        // Confirm impls are not added
        if (!SCDVUtils.isVoid(extensionElement.getAttribute("impl")) ||
            !SCDVUtils.isVoid(extensionElement.getAttribute("jsImpl")))
            throw new RuntimeException("A rule which extends an abstract java rule can not have 'impl'.");

        super.applyExtension(newRuleMetadata, extensionElement);

        SCJavaRuleMetadata javaRuleMetadata = (SCJavaRuleMetadata) newRuleMetadata;
        // Both 'impl' and 'jsImpl' are inherited, so an extending rule keeps the related JS
        // function.
        javaRuleMetadata.setImpl(this.getImpl());
        javaRuleMetadata.setJSImpl(this.getJSImpl());
    }

    public ISCValidationRule getValidationRule(String applicationId) {
        // Abstract rules act only as parents and produce no rule, which makes the base
        // registerValidationRule skip them.
        if (this.isAbstract())
            return null;

        ISCValidationRule rule = null;
        String impl = this.getImpl();
        // The '_DUMMY_' marker set by parseElement yields a rule that returns every value
        // unchanged from both getSafe and getValid.
        if ("_DUMMY_".equals(impl)) {
            rule = new SCBaseValidationRule<SCValidationContext>() {

                public String getSafe(String context, String value) {
                    return value;
                }

                public String getValid(String context, String value)
                        throws SCValidationException {
                    return value;
                }
            };
        } else {
            Class<?> validationClass;
            try {
                // Prefers the class loader registered for the application and falls back to the
                // loader of this class when none is returned.
                ClassLoader classLoader = SCUIClassLoaderHelper.getClassLoader(applicationId);
                if (classLoader == null)
                    classLoader = this.getClass().getClassLoader();
                validationClass = classLoader.loadClass(impl);
                // newInstance needs an accessible no-argument constructor, and a class that does
                // not implement ISCValidationRule fails the cast. Each such failure is rethrown as
                // a RuntimeException naming the impl.
                rule = (ISCValidationRule) validationClass.newInstance();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("Class not Found Exception while initializing validation class for " + impl, e);
            } catch (InstantiationException e) {
                throw new RuntimeException("Instantiation Exception while initializing validation class for " + impl, e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Illegal Access Exception while initializing validation class for " + impl, e);
            } catch (ClassCastException e) {
                throw new RuntimeException("Class Cast Exception while initializing validation class for " + impl, e);
            }
        }

        // The rule is named after the input name, which may be empty.
        rule.setName(this.getInputName());
        return rule;
    }

    public ISCValidationRule registerValidationRule(String applicationId) {
        ISCValidationRule rule = super.registerValidationRule(applicationId);
        if (rule == null)
            return rule;

        String inputType = this.getInputType();
        SCValidator validator = SCValidator.getInstanceFor(applicationId);

        String jsImpl = this.getJSImpl();
        // Without a jsImpl, or when the registry for this input type is not a JavaScript container
        // registry, the rule stays registered without a related JS function.
        if (SCDVUtils.isVoid(jsImpl))
            return rule;
        ISCRuleRegistry registry = validator.getRuleRegistry(inputType);
        if (!(registry instanceof SCUIJavascriptRuleContainerRegistry))
            return rule;
        SCUIJavascriptRuleContainerRegistry javascriptContainerRegistry = (SCUIJavascriptRuleContainerRegistry) registry;

        javascriptContainerRegistry.addRelatedJSFunction(rule, jsImpl);
        return rule;
    }
}
