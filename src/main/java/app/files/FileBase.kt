package app.files

/**
 * Base of the app's file helpers.
 */
abstract class FileBase
