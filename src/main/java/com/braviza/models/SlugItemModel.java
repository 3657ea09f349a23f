package com.braviza.models;

/**
 * The page block of SlugModel. Nothing reads its content.
 */
public class SlugItemModel {
}
