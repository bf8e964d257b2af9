package com.obrozo.connection.DataType;

/**
 * Data types of the BMD200 module.
 */
public class BMD200DataType {
    /** The module's reset data: its eight configuration outputs and its three-byte chip id. */
    public class ResetData {
        public int conOut0;
        public int conOut1;
        public int conOut2;
        public int conOut3;
        public int conOut4;
        public int conOut5;
        public int conOut6;
        public int conOut7;
        public int CID0;
        public int CID1;
        public int CID2;
    }
}
