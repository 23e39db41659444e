package com.soltaza.wrapper.bean;

/**
 * Parameters of a share (the base wrapper has no share; channels that share extend it).
 */
public class HJShareParams {
}
