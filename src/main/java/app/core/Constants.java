/*
 * Groups integer constants into four sets, each numbered upward from 0 (six, five, five and eleven
 * values), so equal numbers recur under different set prefixes and only the prefix tells them
 * apart.
 */
package app.core;

public interface Constants {
    int SET1_0 = 0;
    int SET1_1 = 1;
    int SET1_2 = 2;
    int SET1_3 = 3;
    int SET1_4 = 4;
    int SET1_5 = 5;
    int SET2_0 = 0;
    int SET2_1 = 1;
    int SET2_2 = 2;
    int SET2_3 = 3;
    int SET2_4 = 4;
    int SET3_0 = 0;
    int SET3_1 = 1;
    int SET3_2 = 2;
    int SET3_3 = 3;
    int SET3_4 = 4;
    int SET4_0 = 0;
    int SET4_1 = 1;
    int SET4_2 = 2;
    int SET4_3 = 3;
    int SET4_4 = 4;
    int SET4_5 = 5;
    int SET4_6 = 6;
    int SET4_7 = 7;
    int SET4_8 = 8;
    int SET4_9 = 9;
    int SET4_10 = 10;
}
