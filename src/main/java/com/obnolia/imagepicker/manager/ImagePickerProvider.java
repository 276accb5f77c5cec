/*
 * FileProvider subclass with no changes of its own, giving the picker a provider class separate
 * from any other FileProvider.
 */
package com.obnolia.imagepicker.manager;

import androidx.core.content.FileProvider;

public class ImagePickerProvider extends FileProvider {

}
