/*
 * Empty open base class for model types to extend.
 */
package com.tallalia.amazingcircle.base

open class BaseModel
