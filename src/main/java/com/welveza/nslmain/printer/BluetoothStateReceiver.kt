/*
 * Declares BluetoothStateReceiver as a class with no members or body.
 */
package com.welveza.nslmain.printer

class BluetoothStateReceiver
