/*
 * Describes one screen extension. It records the application screen it extends, the extension
 * screen, a type, the names of the init and behavior controllers with their XML documents, an
 * identifier list element and an identifier id. The application screen, identifier list element
 * and identifier id can only be set through the constructor, while the other fields also have
 * setters. Equality and hashing use only appScreen and type. Two instances that differ in
 * extension screen, controllers or identifier are therefore equal, and a hash-based set keeps just
 * one of them.
 */
package com.obbenor.ui.web.framework.extensibility;

import com.obbenor.ui.logging.SCUILoggerHelper;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SCUIExtension{
    
    private Logger _logger = SCUILoggerHelper.getLogger(SCUIExtension.class);
    
    private String identifierId;
    private String appScreen;
    private String extnScreen;
    private String type;
    private String extnInitController;
    private String extnBehaviorContoller;
    private Element identifierListElementForIdentifierScreen;
    private Document initControllerDocument;
    private Document behaviorControllerDocument;

    /**
     * The identifierScreenIdentifierList argument is stored as
     * identifierListElementForIdentifierScreen, and identifierId comes last, after the two
     * controller documents.
     */
    public SCUIExtension(String appScreen, String extnScreen, String type, Element identifierScreenIdentifierList, String extnInitController, String extnBehaviorContoller, Document initControllerDocument, Document behaviorControllerDocument, String identifierId) {
        this.appScreen = appScreen;
        this.extnScreen = extnScreen;
        this.type = type;
        this.identifierListElementForIdentifierScreen = identifierScreenIdentifierList;
        this.extnInitController = extnInitController;
        this.extnBehaviorContoller = extnBehaviorContoller;
        this.initControllerDocument = initControllerDocument;
        this.behaviorControllerDocument = behaviorControllerDocument;
        this.identifierId = identifierId;
    }

    public String getIdentifierId() {
        return identifierId;
    }
    
    public String getAppScreen() {
        return appScreen;
    }
    public String getExtnScreen() {
        return extnScreen;
    }
    public void setExtnScreen(String extnScreen) {
        this.extnScreen = extnScreen;
    }
    public String getType() {
        return type;
    }
    /**
     * type feeds hashCode, so changing it after the object is placed in a hash-based collection
     * makes lookups under the new hash miss the object.
     */
    public void setType(String type) {
        this.type = type;
    }
    public Element getIdentifierListElementForIdentifierScreen() {
        return identifierListElementForIdentifierScreen;
    }
    public String getExtnInitController() {
        return extnInitController;
    }
    public void setExtnInitController(String extnInitController) {
        this.extnInitController = extnInitController;
    }
    public String getExtnBehaviorController() {
        return extnBehaviorContoller;
    }
    public void setExtnBehaviorController(String extnBehaviorContoller) {
        this.extnBehaviorContoller = extnBehaviorContoller;
    }
    public Document getInitControllerDocument() {
        return this.initControllerDocument;
    }
    public void setInitControllerDocument(Document initControllerDocument) {
        this.initControllerDocument = initControllerDocument;
    }
    public Document getBehaviorControllerDocument() {
        return this.behaviorControllerDocument;
    }
    public void setBehaviorControllerDocument(Document behaviorControllerDocument) {
        this.behaviorControllerDocument = behaviorControllerDocument;
    }
    
    /**
     * Computes 31 * (31 + hash(appScreen)) + hash(type), with null counting as 0. For example,
     * both fields null give 31 * 31 = 961. It uses the same two fields as equals, so equal objects
     * share a hash code.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((appScreen == null) ? 0 : appScreen.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact runtime classes, so an instance of a subclass is never equal to an
        // SCUIExtension.
        if (getClass() != obj.getClass())
            return false;
        SCUIExtension other = (SCUIExtension) obj;
        if (appScreen == null) {
            if (other.appScreen != null)
                return false;
        } else if (!appScreen.equals(other.appScreen))
            return false;
        if (type == null) {
            if (other.type != null)
                return false;
        } else if (!type.equals(other.type))
            return false;
        return true;
    }
}
