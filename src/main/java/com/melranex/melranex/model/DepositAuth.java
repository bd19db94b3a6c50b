package com.melranex.melranex.model;

import java.io.Serializable;

public class DepositAuth implements Serializable {
}
