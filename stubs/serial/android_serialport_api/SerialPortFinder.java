/*
 * Stand-in for android_serialport_api.SerialPortFinder, the serial device's library, which no registry
 * serves. The app only holds one; it asks it nothing.
 */
package android_serialport_api;

public class SerialPortFinder {
}
