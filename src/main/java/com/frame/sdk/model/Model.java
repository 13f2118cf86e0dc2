package com.frame.sdk.model;

/**
 * Base of every data model. JSONUtil fills models through this no-arg constructor.
 */
public class Model {
    public Model() {
    }
}
