package hu.sydator.commons.service.vikimap.model;

import java.io.Serializable;

/**
 * Serializable media reference held by Item images and MenuItem icons.
 */
public class Media implements Serializable {

}
